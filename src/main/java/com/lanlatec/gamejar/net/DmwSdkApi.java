/*
 * Builds the version-check address from the dmwsdk.server system property, read on every call, and
 * the platform last set; before setPlatform the query ends in the text null.
 */
package com.lanlatec.gamejar.net;

public class DmwSdkApi {

    public static final String RESPONSE_SUCCESS = "1";
    private static String platform;

    public static void setPlatform(String platform) {
        DmwSdkApi.platform = platform;
    }

    public static String getGetLastedSdkVersion() {
        return System.getProperty("dmwsdk.server", "http://localhost:8080") + "/sdk/getLastedSdkVersion?platform=" + platform;
    }
}
