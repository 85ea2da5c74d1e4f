/*
 * A process-wide static cache of the four insurance fields that EditInsureInfoFragment reads and
 * writes one at a time. cleanCacheData resets all of them.
 */
package com.client.obd.carshop.personal.insure;

public class InsureUtils {

    /**
     * Defaults are empty strings, not null, because readers call trim() on them directly.
     */
    public static String INSURE_VIN = "";
    public static String INSURE_ENGINE = "";

    public static String INSURE_CONTACT_NAME = "";
    public static String INSURE_CONTACT_PHONE = "";

    public static void cleanCacheData() {
        INSURE_VIN = "";
        INSURE_ENGINE = "";
        INSURE_CONTACT_NAME = "";
        INSURE_CONTACT_PHONE = "";
    }

}
