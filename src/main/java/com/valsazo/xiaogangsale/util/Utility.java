/*
 * Static view helpers: one sizes a ListView to the summed height of all its rows so it can sit
 * inside a scrolling parent, one hides the keyboard for the focused view, and one passes a content
 * Uri on to FileUtil.getPath.
 */
package com.valsazo.xiaogangsale.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * 按所有行的高度设置 ListView 的高度，用于嵌套在 ScrollView 或列表中的 ListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter there are no rows to measure, so the height is left untouched.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each freshly built row report its natural height.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50px with a 2px divider give 150 + 2*2 = 154,
		// and max(0, …) keeps an empty list from adding a negative divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void hideSoftInput(Activity activity) {
		// Without a focused view there is no window token to pass, so nothing is done.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static String getPath(Context context, Uri uri) {
		return FileUtil.getPath(context, uri);
	}
}
