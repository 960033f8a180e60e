/*
 * Shows a short toast and does nothing when the context is null, such as for a fragment detached
 * from its activity.
 */
package com.valsazo.xiaogangsale.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 *
 */
public class T {

	public static void showShort(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
