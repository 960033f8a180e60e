/*
 * Stand-in for ShareSDK's entry point (a sign-in and share service, not rebuilt): hands out
 * stand-in platforms.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Empty; ShareSDK initializes itself here.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
