/*
 * Resets a forgotten password: the user requests a verification code for a mobile number, then
 * submits the mobile number, the code and a new password. getVCode starts a 60-second countdown on
 * a background thread and posts the code request. The thread decrements the shared waitTime once
 * per second and messages mHandler, which updates the button label on the main thread and
 * re-enables the button once the count reaches zero. onStart and onStop set isStarted and
 * waitTime, so the countdown loop exits when the screen stops. modify posts the reset and finishes
 * only on a success status.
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

/**
 * 忘记密码
 *
 */
public class ModifyPwdActivity extends BaseTopActivity implements View.OnClickListener {

	private EditText edMobile;
	private EditText edPwd;
	private EditText edVCode;
	private Button btnVCode;
	private Button btnModify;
	/**
	 * Set from the data of a successful verification-code response.
	 */
	private String vcodeID = "";
	/**
	 * Written by the main thread (refreshVCodeBtn, onStart, onStop, onFailure) and by the
	 * countdown thread; volatile makes each write visible to the other thread.
	 */
	private volatile int waitTime;
	/**
	 * Part of the countdown loop condition, so clearing it in onStop ends the thread.
	 */
	private volatile boolean isStarted;
	private static final int HANDLER_COUNTDOWN = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initView();
	}
	
	public void initView(){
		initTopBar("忘记密码");
		edMobile = (EditText) findViewById(R.id.edModifyPwdMobile);
		edPwd = (EditText) findViewById(R.id.edModifyPwd);
		edVCode= (EditText) findViewById(R.id.edModifyPwdVCode);
		btnVCode =  (Button) findViewById(R.id.btnModifyPwdVCode);
		btnModify = (Button) findViewById(R.id.btnModifyPwd);
		
		btnModify.setOnClickListener(this);
		btnVCode.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		waitTime = 60;
		isStarted = true;
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Zeroing both makes the countdown loop stop at its next check, at most about one second
		// later.
		waitTime = 0;
		isStarted = false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnModifyPwdVCode:
			//获取验证码
			if(TextUtils.isEmpty(edMobile.getText())){
				T.showShort(this, "请输入手机号");
			}else{
				getVCode();
			}
			break;
		case R.id.btnModifyPwd:
			//修改密码
			if(TextUtils.isEmpty(edMobile.getText()) || TextUtils.isEmpty(edVCode.getText()) ||
					TextUtils.isEmpty(edPwd.getText())){
				T.showShort(this, "请填写完整");
			}else{
				modify();
			}
			
			break;

		default:
			break;
		}
	}
	
	public void modify(){
		// The button stays disabled until one of the callbacks re-enables it, so only one reset
		// request is in flight at a time.
		btnModify.setEnabled(false);
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("mobile", edMobile.getText().toString());
		params.addBodyParameter("newPwd", edPwd.getText().toString());
		params.addBodyParameter("validateCode", edVCode.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_MODIFY_PASSWORD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				btnModify.setEnabled(true);
				ProgressDialogUtil.dismissProgressDlg();
				if(resp.statusCode != 200 || TextUtils.isEmpty(resp.result)){
					return;
				}
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(ModifyPwdActivity.this, bean.msg);
				if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
					finish();
				}
				
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				btnModify.setEnabled(true);
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(ModifyPwdActivity.this, msg);
			}
		});
	}
	
	public void getVCode(){
		// The countdown starts before the request is sent, so the button stays locked even while
		// the request is failing.
		refreshVCodeBtn();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", edMobile.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_VCODE, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				if(resp.statusCode != 200 || TextUtils.isEmpty(resp.result)){
					return;
				}
				// A response with a non-success status is ignored and leaves vcodeID unchanged.
				VCodeResponse bean = new Gson().fromJson(resp.result, VCodeResponse.class);
				if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
					vcodeID = bean.data;
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				// Setting zero stops the countdown early. After its current sleep the thread
				// decrements to -1 and sends a message, and the handler, seeing a count of zero or
				// less, restores the label and enables the button.
				waitTime = 0;
				T.showShort(ModifyPwdActivity.this, msg);
			}
		});
	}

	private void refreshVCodeBtn() {
		btnVCode.setEnabled(false);
		// Example: starting at 60, the thread sets 59 after the first second and the handler shows
		// "59s"; when it goes from 1 to 0, the handler restores the button instead.
		waitTime = 60;
		new Thread(new CountDownRunnable()).start();
		// The label is set here at once because the handler's first message arrives only after a
		// full second.
		btnVCode.setText(waitTime+"s");

	}
	
	private class CountDownRunnable implements Runnable {
		public void run() {
			while (waitTime > 0 && isStarted) {
				try {
					// The thread sleeps before each decrement, so every step shows on screen one
					// second after the last.
					Thread.sleep(1000);
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// Any count of zero or less, including -1 after an early stop, ends the countdown
				// display.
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

}
