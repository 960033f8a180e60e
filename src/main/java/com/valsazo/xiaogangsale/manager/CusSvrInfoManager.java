/*
 * Process-wide holder for customer service details and share text. getServiceInfo posts a request
 * and, on a successful reply, replaces the contact, address and phone fields. Until that
 * completes, or if it fails, getPhone returns null. The share text only changes through
 * setShareContent.
 */
package com.valsazo.xiaogangsale.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.ServiceInfoResponse;

/**
 * 客服信息与分享文案
 *
 */
public class CusSvrInfoManager {

	private static final CusSvrInfoManager INSTANCE = new CusSvrInfoManager();

	private String contacter;
	private String address;
	private String phone;
	private String shareContent = "";

	public static CusSvrInfoManager getInstance() {
		return INSTANCE;
	}

	public void getServiceInfo() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_SERVICE_INFO, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
					ServiceInfoResponse bean = new Gson().fromJson(resp.result, ServiceInfoResponse.class);
					// A reply whose status is not success leaves the previous values in place.
					if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
						contacter = bean.contacter;
						address = bean.address;
						phone = bean.phone;
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
			}
		});
	}

	public String getPhone() {
		return phone;
	}

	public void setShareContent(String shareContent) {
		// Null is stored as empty text, so getShareContent never returns null.
		this.shareContent = shareContent == null ? "" : shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}
}
