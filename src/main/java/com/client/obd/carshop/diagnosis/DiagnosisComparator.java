package com.client.obd.carshop.diagnosis;

import java.util.Comparator;
import java.util.Random;

public class DiagnosisComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        Random rands = new Random();
        // startIndex is 0 to 3, so both strings need at least three characters.
        int startIndex = rands.nextInt(4);
        return lhs.substring(startIndex).compareTo(rhs.substring(startIndex));
    }

}
