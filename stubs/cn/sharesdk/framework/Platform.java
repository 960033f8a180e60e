/*
 * Stand-in for a ShareSDK platform (sign-in service, not rebuilt): authorize() answers the
 * listener's onComplete from a background thread, as the real service does, with a stand-in
 * account of that platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always onComplete, empty map, never onError or onCancel; ShareSDK's authorization can fail.
     */
    public void authorize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        }).start();
    }

    public PlatformDb getDb() {
        return new PlatformDb(name);
    }
}
