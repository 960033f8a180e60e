/*
 * Signs the user in either with mobile number and password or through a WeChat, Weibo or QQ
 * account authorized by ShareSDK, and both paths end in login, which posts to the login endpoint.
 * A password login passes fromType 0 straight from the click handler. The third-party path runs
 * authorize, then onComplete, which packs the platform's user id and nickname into a Message; the
 * handler then calls login with fromType 1. On a success status login stores the share content and
 * user data and saves the auto-login flag from the checkbox. It then finishes the screen, first
 * reopening MainActivity when the activity was started with the logout extra.
 */
package com.valsazo.xiaogangsale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.LoginResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlatformActionListener {

	private Button btnRegist;
	private Button btnFindPwd;
	private Button btnLogin;
	private Button btnWeibo;
	private Button btnWX;
	private Button btnQQ;
	private EditText edMobile;
	private EditText edPassword;
	private CheckBox cbAuto;

	/**
	 * This handler is created with the activity on the main thread, so login and its view changes
	 * run there when onComplete delivers the platform user id and nickname as a Message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Third-party logins always use fromType 1, with the platform user id as the account
			// and no password.
			login(1, b.getString("id"), null, b.getString("name"));
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// ShareSDK is initialized here, before onClick calls getPlatform on it.
		ShareSDK.initSDK(this);
		initView();
	}

	public void initView() {
		btnRegist = (Button) findViewById(R.id.btnLoginRegist);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		edMobile = (EditText) findViewById(R.id.edLoginMobile);
		edPassword = (EditText) findViewById(R.id.edLgoinPassword);
		cbAuto = (CheckBox) findViewById(R.id.cbLoginAuto);
		btnFindPwd = (Button) findViewById(R.id.btnLoginPwd);
		
		btnWX = (Button) findViewById(R.id.btnLoginWX);
		btnWeibo = (Button) findViewById(R.id.btnLoginWeibo);
		btnQQ = (Button) findViewById(R.id.btnLoginQQ);
		// The checkbox and mobile field are prefilled from values saved by earlier logins.
		cbAuto.setChecked(UserInfoManager.isAutoLogin(this));
		edMobile.setText(UserInfoManager.getUserName(this));
		btnRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnFindPwd.setOnClickListener(this);
		btnWX.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		cbAuto.setOnCheckedChangeListener(this);
	}

	/**
	 * fromType 0 sends the password and fromType 1 sends the nickname; loginName and fromType are
	 * always sent. For example, a QQ login with user id "abc" sends loginName "abc", the nickname
	 * and fromType "1".
	 */
	public void login(int fromType, String account, String pwd, String nickname) {

		ProgressDialogUtil.showProgressDlg(this, "登录中");
		// The password button is disabled for third-party logins too, until a callback re-enables
		// it.
		btnLogin.setEnabled(false);
		RequestParams params = new RequestParams("utf-8");
		if(fromType == 1){
			params.addBodyParameter("nickName", nickname);
		}else{
			params.addBodyParameter("pwd", pwd);
		}
		params.addBodyParameter("loginName", account);
		params.addBodyParameter("fromType", fromType + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_LOGIN, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				btnLogin.setEnabled(true);
				ProgressDialogUtil.dismissProgressDlg();
				// A non-200 status or an empty body returns without any message, after the button
				// and dialog have already been restored.
				if(resp.statusCode != 200 || TextUtils.isEmpty(resp.result)){
					return;
				}
				LoginResponse bean = new Gson().fromJson(resp.result, LoginResponse.class);
				T.showShort(LoginActivity.this, bean.msg);
				if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
					CusSvrInfoManager.getInstance().setShareContent(bean.shareContent);
					// The flag is saved again on success, on top of the immediate write in
					// onCheckedChanged.
					UserInfoManager.setAutoLogin(LoginActivity.this, cbAuto.isChecked());
					UserInfoManager.saveUserInfo(LoginActivity.this, bean.data);
					UserInfoManager.onLine = true;
					// Only password logins remember the account name, which initView puts back
					// into the mobile field the next time this screen opens.
					if(fromType == 0){
						UserInfoManager.setUserName(LoginActivity.this, account);
					}
					
					//带有 logout 标记时重新打开主页面，否则只关闭登录页
					if(getIntent().getBooleanExtra("logout", false)){
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
					}
					finish();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnLogin.setEnabled(true);
				T.showShort(LoginActivity.this, msg);
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginRegist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.btnLogin:
			// The mobile and password text are sent as typed, with no empty check before the
			// request.
			login(0, edMobile.getText().toString(), edPassword.getText().toString(), null);
			break;
		case R.id.btnLoginPwd:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;

		case R.id.btnLoginWX:
			Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wx);
			break;
		case R.id.btnLoginWeibo:
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(weibo);
			break;
		case R.id.btnLoginQQ:
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(qq);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The listener is set before authorize so that the platform's results reach onComplete on this
	 * activity.
	 */
	public void authorize(Platform platform) {
		// 设置授权回调
		platform.setPlatformActionListener(this);
		// 执行授权
		platform.authorize();
	}
	

	// ============================回调================================

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling the checkbox writes the preference immediately, before any login has succeeded.
		UserInfoManager.setAutoLogin(this, isChecked);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info and authorizing actions lead to a login; other actions are ignored.
		if(action == Platform.ACTION_USER_INFOR || action == Platform.ACTION_AUTHORIZING){
			PlatformDb db = platform.getDb();//获取数据库对象
		    String id = db.getUserId();//拿到用户ID
		    String name = db.getUserName();//拿到昵称
		    Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("name", name);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}
	
	

}
