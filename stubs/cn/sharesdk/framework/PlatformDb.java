/*
 * Stand-in for ShareSDK's account record: the stand-in account of one platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platform;

    PlatformDb(String platform) {
        this.platform = platform;
    }

    /**
     * Name-derived, not the authorized account's id.
     */
    public String getUserId() {
        return platform + "-standin-user";
    }

    public String getUserName() {
        return platform + " user";
    }
}
