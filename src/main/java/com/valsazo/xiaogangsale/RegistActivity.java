/*
 * Registers an account with mobile number, nickname, password and SMS code. The code button posts
 * the mobile number, stores the code the server returns in vcodeID and starts a background
 * countdown that posts ticks to mHandler, which updates the button on the main thread. The
 * register button checks the fields and compares the entered code with vcodeID before posting the
 * form, and a successful reply closes the screen. isStarted is set in onStart and cleared in
 * onStop, which lets the countdown thread exit when the screen stops.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.network.response.VCodeResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegistActivity extends BaseTopActivity implements View.OnClickListener {

	private Button btnVCode, btnRegist;
	private EditText edMobile, edNick, edPwd, edVCode;
	/**
	 * Empty until a code request succeeds, so until then registration stops at the wrong-code
	 * message.
	 */
	private String vcodeID = "";
	/**
	 * Volatile because the countdown thread decrements it while the main thread and the callbacks
	 * reset it.
	 */
	private volatile int waitTime;
	private volatile boolean isStarted;
	private static final int HANDLER_COUNTDOWN = 1;

	/**
	 * Created on the main thread as a field, so ticks from the countdown thread update the button
	 * there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// When the count reaches zero or below, the label is restored and the button is
				// enabled again.
				if (waitTime > 0) {
					btnVCode.setText(waitTime + "s");
				} else {
					btnVCode.setText("获取验证码");
					btnVCode.setEnabled(true);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	public void initView() {
		initTopBar("注册");

		edMobile = (EditText) findViewById(R.id.edRegistMobile);
		edNick = (EditText) findViewById(R.id.edRegistNick);
		edPwd = (EditText) findViewById(R.id.edRegistPwd);
		edVCode = (EditText) findViewById(R.id.edRegistVCode);
		btnVCode = (Button) findViewById(R.id.btnRegistVCode);
		btnRegist = (Button) findViewById(R.id.btnRegist);
		btnVCode.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		waitTime = 60;// 倒计时秒数
		isStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Zero and false end the loop of a running countdown thread after its current sleep; its
		// last tick then restores the button.
		waitTime = 0;
		isStarted = false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRegistVCode:
			if (TextUtils.isEmpty(edMobile.getText())) {
				T.showShort(this, "请输入手机号");
			} else if (edMobile.getText().length() != 11) {
				T.showShort(this, "请输入正确的手机号");
			} else {
				getVCode();
			}
			break;
		case R.id.btnRegist:
			if (TextUtils.isEmpty(edMobile.getText()) || TextUtils.isEmpty(edVCode.getText()) || TextUtils.isEmpty(edNick.getText())
					|| TextUtils.isEmpty(edPwd.getText())) {
				T.showShort(this, "请填写完整");
			} else if (edMobile.getText().length() != 11) {
				T.showShort(this, "请输入正确的手机号");
			} else if (!vcodeID.equals(edVCode.getText().toString())) {
				T.showShort(this, "验证码不正确");
			} else {
				regist();
			}
			break;
		default:
			break;
		}
	}

	public void regist() {
		// Stays disabled until either callback enables it again, so a second tap cannot send the
		// form twice.
		btnRegist.setEnabled(false);
		ProgressDialogUtil.showProgressDlg(this, "注册中");
		// The body is encoded as UTF-8, so the nickname text is sent in that encoding.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("mobile", edMobile.getText().toString());
		params.addBodyParameter("pwd", edPwd.getText().toString());
		params.addBodyParameter("nickName", edNick.getText().toString());
		params.addBodyParameter("validateCode", edVCode.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_REGIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				btnRegist.setEnabled(true);

				if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
					BaseResponse bean = new Gson().fromJson(response.result, BaseResponse.class);
					// The server message is shown either way; only a success status closes the
					// screen.
					T.showShort(RegistActivity.this, bean.msg);

					if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnRegist.setEnabled(true);
				T.showShort(RegistActivity.this, msg);
			}
		});
	}

	public void getVCode() {
		// 禁用，等待
		refreshVCodeBtn();

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", edMobile.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_VCODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
					VCodeResponse bean = new Gson().fromJson(response.result, VCodeResponse.class);
					if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
						vcodeID = bean.data;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Zeroing the count makes the thread post a final tick within a second, and the
				// handler then enables the button again.
				waitTime = 0;
				T.showShort(RegistActivity.this, msg);
			}
		});
	}

	private void refreshVCodeBtn() {
		btnVCode.setEnabled(false);
		// 启动线程倒数
		waitTime = 60;
		new Thread(new CountDownRunnable()).start();
		btnVCode.setText(waitTime + "s");
	}

	private class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			// Each pass sleeps one second, then decrements and posts a tick: starting from 60 the
			// button shows 59s, 58s and so on, and shows its label again at 0. An exception during
			// the sleep is printed and the loop goes on.
			while (waitTime > 0 && isStarted) {
				try {
					Thread.sleep(1000);
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}
}
