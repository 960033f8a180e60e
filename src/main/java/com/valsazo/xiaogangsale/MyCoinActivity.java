/*
 * Shows the signed-in user's coin balance and a list of coin log entries. onCreate binds the views
 * first, then starts the log request, because the request's callback writes into the list view.
 * The balance comes from the locally held user info, not from the request. The log list is fetched
 * once with a POST keyed by user id, and each successful reply replaces the list's adapter.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.adapter.CoinLogListAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CoinLogInfo;
import com.valsazo.xiaogangsale.network.response.CoinLogListResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 我的刚需币
 *
 */
public class MyCoinActivity extends BaseTopActivity{
	/**
	 * Filled once in initView from UserInfoManager's cached needCoin value; the log request never
	 * updates it.
	 */
	private TextView tvCoinTotal;//刚需币数量
	private ListView lvCoinLog;//刚需币日志列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coin);
		initView();
		getCoinLogs();
	}
	
	public void initView(){
		initTopBar("我的刚需币");
		// Reveals the third top-bar button, which is otherwise unused here, and makes it open
		// RuleActivity.
		btnTopRight3.setVisibility(View.VISIBLE);
		btnTopRight3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCoinActivity.this, RuleActivity.class));
			}
		});
		tvCoinTotal = (TextView) findViewById(R.id.tvMyCoinTotal);
		lvCoinLog = (ListView) findViewById(R.id.lvMyCoinLog);
		tvCoinTotal.setText(UserInfoManager.getUserInfo(this).needCoin+"");
	}
	
	/**
	 * 获取刚需币日志列表
	 */
	public void getCoinLogs(){
		// The dialog opened here is dismissed first thing in both callbacks, so it closes whether
		// the request succeeds or fails.
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		// The user id is sent as a string form field, e.g. id 42 becomes "42".
		params.addBodyParameter("id", UserInfoManager.getUserId(this)+"");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_COIN_LOGS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(MyCoinActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// Only an HTTP 200 reply with a body is parsed; any other reply just closes the
				// dialog and leaves the list as it was.
				if(resp.statusCode==200 && resp.result!=null){
					CoinLogListResponse bean = new Gson().fromJson(resp.result, CoinLogListResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						if(bean.data!=null){
							// Nothing is shown when the server status is not a success or data is
							// absent; no message is given in that case.
							updateView(bean.data.result);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 显示刚需币列表
	 * @param list
	 */
	public void updateView(List<CoinLogInfo> list){
		// A new adapter replaces any earlier one, so each call shows exactly the given list with
		// no appending.
		lvCoinLog.setAdapter(new CoinLogListAdapter(this, list));
	}
}
