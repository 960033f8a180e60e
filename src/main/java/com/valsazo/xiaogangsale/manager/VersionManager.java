/*
 * Checks for a newer app build. checkVersion posts to the version endpoint and compares the
 * returned integer version with the installed version code. A higher number opens a dialog whose
 * download button opens the given link. Otherwise, and on a network failure, a toast appears only
 * when showLatest is true. The dialog needs a context that can show one, such as an activity.
 */
package com.valsazo.xiaogangsale.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.VersionResponse;
import com.valsazo.xiaogangsale.util.T;

/**
 * 检查新版本
 *
 */
public class VersionManager {

	/**
	 * @param showLatest 没有新版本时也提示
	 */
	public static void checkVersion(final Context context, final boolean showLatest) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_CHECK_VERSION, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// A bad HTTP status or an empty body ends silently, even when showLatest is set.
				if (resp.statusCode != 200 || TextUtils.isEmpty(resp.result)) {
					return;
				}
				VersionResponse bean = new Gson().fromJson(resp.result, VersionResponse.class);
				// e.g. server version 12 against installed 11 opens the dialog, while 11 against
				// 11 does not. A failed status or missing data is treated like being up to date.
				if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null
						&& bean.data.version > getVersionCode(context)) {
					final VersionResponse.VersionInfo info = bean.data;
					new AlertDialog.Builder(context).setTitle("发现新版本 " + info.name).setMessage(info.remark)
							.setNegativeButton("以后再说", null)
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The link is handed to whichever app handles ACTION_VIEW for
									// it.
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
								}
							}).show();
				} else if (showLatest) {
					T.showShort(context, "已是最新版本");
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				if (showLatest) {
					T.showShort(context, msg);
				}
			}
		});
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 here makes any positive server version count as newer.
			return 0;
		}
	}
}
