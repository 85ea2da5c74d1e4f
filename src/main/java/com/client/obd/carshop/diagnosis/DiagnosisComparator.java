package com.client.obd.carshop.diagnosis;

import java.util.Comparator;
import java.util.Random;

public class DiagnosisComparator implements Comparator<String> {

    // startIndex is 0 to 3, drawn once for each comparator so that one sort compares alike, and
    // both strings need at least three characters.
    private final int startIndex = new Random().nextInt(4);

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.substring(startIndex).compareTo(rhs.substring(startIndex));
    }

}
