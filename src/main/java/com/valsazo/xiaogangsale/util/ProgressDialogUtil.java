/*
 * Keeps at most one modal ProgressDialog in a static field, so a request can show it and its
 * callback can later close it without passing the dialog around.
 */
package com.valsazo.xiaogangsale.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class ProgressDialogUtil {

    /**
     * Holds only the latest dialog; showing a new one closes the one before.
     */
    private static ProgressDialog progressDlg;

    public static void showProgressDlg(Context context, String msg) {
        // Closes any earlier dialog first, so back-to-back calls leave only one dialog on screen.
        dismissProgressDlg();
        progressDlg = new ProgressDialog(context);
        // A null or empty msg falls back to the default loading text.
        if (TextUtils.isEmpty(msg)) {
            msg = "加载中...";
        }
        progressDlg.setMessage(msg);
        progressDlg.show();
    }

    public static void dismissProgressDlg() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }
}
