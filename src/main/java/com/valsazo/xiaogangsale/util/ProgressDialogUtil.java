package com.valsazo.xiaogangsale.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class ProgressDialogUtil {

    /**
     * Holds only the latest dialog, so dismissProgressDlg closes that one alone.
     */
    private static ProgressDialog progressDlg;

    public static void showProgressDlg(Context context, String msg) {
        progressDlg = new ProgressDialog(context);
        if (TextUtils.isEmpty(msg)) {
            // Null or empty text falls back to this default.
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
