/*
 * Keeps game settings in one shared, eagerly created instance; platform, app id, orientation and
 * debug flag are only stored here, while the SDK version can be read back.
 */
package com.lanlatec.gamejar;

public class HostObjectManager {

    private static final HostObjectManager hostObjectManager = new HostObjectManager();
    private boolean isLandscape;
    private String platform;
    private String appid;
    private boolean isDebug;
    /**
     * The tests expect "1.33" here after a version check that served 33, and "1.34" after one that
     * served 34.
     */
    private String sdkVersion;

    public static HostObjectManager getInstance() {
        return hostObjectManager;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
