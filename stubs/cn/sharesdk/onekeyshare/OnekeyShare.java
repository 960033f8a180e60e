/*
 * Stand-in for ShareSDK's one-key share panel (a share service, not rebuilt): show() shares
 * nothing and only shows the text it was handed.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String text;

    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Toasts the text; OnekeyShare opens a share panel.
     */
    public void show(Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
