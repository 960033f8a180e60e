/*
 * Collects free-text feedback and posts it to the feedback endpoint together with the stored user
 * id and nickname. The button listener set up in initView rejects empty input and otherwise calls
 * feedback. feedback disables the button and shows a progress dialog until one of the xUtils
 * callbacks runs. Both callbacks dismiss the dialog and re-enable the button, and the screen
 * finishes only when the server status equals the success constant.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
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
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseTopActivity {

	private EditText edFeedback;
	private Button btnFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		
	}
	
	public void initView(){
		initTopBar("意见反馈");
		edFeedback = (EditText) findViewById(R.id.edFeedback);
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and zero-length text, so a blank field
				// never reaches the network call; text made only of spaces still passes.
				if(TextUtils.isEmpty(edFeedback.getText())){
					T.showShort(FeedbackActivity.this, "内容为空");
				}else{
					feedback(edFeedback.getText().toString());
				}
				
			
			}
		});
	}
	public void feedback(String content){
		// Disabling the button before sending stops repeated taps from firing duplicate requests
		// while one is in flight.
		btnFeedback.setEnabled(false);
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		
		RequestParams params = new RequestParams("utf-8");
		// Concatenating with an empty string turns the numeric id into the string form that body
		// parameters take.
		params.addBodyParameter("id", UserInfoManager.getUserId(this)+"");
		params.addBodyParameter("name", UserInfoManager.getUserInfo(this).nickName);
		params.addBodyParameter("content", content);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_FEEDBACK, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();

				btnFeedback.setEnabled(true);
				// A non-200 status or an empty body returns with no message shown, after the
				// dialog and button have already been restored.
				if(resp.statusCode != 200 || TextUtils.isEmpty(resp.result)){
					return;
				}
				BaseResponse bean  = new Gson().fromJson(resp.result, BaseResponse.class);
				// The server message is shown whatever the status; only a matching success status
				// closes the screen.
				T.showShort(FeedbackActivity.this, bean.msg);
				if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
					finish();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnFeedback.setEnabled(true);
				T.showShort(FeedbackActivity.this, msg);
			}
		});
		
	}


}
