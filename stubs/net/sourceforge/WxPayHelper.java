/*
 * Stand-in for WeChat Pay (a billing service, not rebuilt): no payment is made, and it says so.
 */
package net.sourceforge;

import android.content.Context;
import android.widget.Toast;

public class WxPayHelper {
    private final Context context;

    public WxPayHelper(Context context) {
        this.context = context;
    }

    public void pay(String sn, double amount) {
        Toast.makeText(context, "微信支付未完成", Toast.LENGTH_SHORT).show();
    }
}
