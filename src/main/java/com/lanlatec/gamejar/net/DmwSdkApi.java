package com.lanlatec.gamejar.net;

/**
 * SDK服务器的接口，地址由系统属性 dmwsdk.server 设置
 */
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
