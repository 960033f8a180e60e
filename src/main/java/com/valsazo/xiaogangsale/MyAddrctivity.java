/*
 * Lists the member's receiving addresses fetched from the server, lets the user add new ones, and
 * lets them pick one when the screen is opened for order submission. getData posts the member id
 * and hands the returned list to updateView. The inherited top-right button opens EditAddrActivity
 * for a result, and a RESULT_OK return calls getData again to refresh the list. Item clicks are
 * wired only when the "from" extra equals FROM_SUBMIT_ORDER; the chosen ReceiveAddr goes back in
 * the "addr" extra and the screen finishes.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.xiaogangsale.adapter.ReceAddrListAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;
import com.valsazo.xiaogangsale.network.response.ReceiveAddrListResponse;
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
 * 收货地址
 *
 */
public class MyAddrctivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private ListView lvAddr;
	/**
	 * Request code that onActivityResult matches to know the result came from the address editor.
	 */
	public static final int REQ_EDIT_RECE_ADDR = 0x100;
	
	/**
	 * Value a caller puts in the "from" extra to turn on selection mode.
	 */
	public static final int FROM_SUBMIT_ORDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_addrctivity);
		initTop();
		initView();
		getData();
	}

	public void initTop(){
		initTopBar("我的收货地址");
		// btnTopRight1 is inherited from BaseTopActivity and is made visible here as the add
		// button.
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("添加");
		btnTopRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MyAddrctivity.this, EditAddrActivity.class), REQ_EDIT_RECE_ADDR);
			}
		});
	}
	
	public void initView() {
		lvAddr = (ListView) findViewById(R.id.lvMyAddr);
		// Without the extra, the default of 0 leaves the list display-only with no click listener.
		if(getIntent().getIntExtra("from", 0) == FROM_SUBMIT_ORDER){
			lvAddr.setOnItemClickListener(this);
		}
	}

	public void getData() {
		// An empty message is passed, so the dialog shows no text while loading.
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this) + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_RECEIVE_ADDR, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(MyAddrctivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// A non-200 status or an empty body leaves the current list unchanged and shows
				// nothing.
				if (resp.statusCode != 200 || TextUtils.isEmpty(resp.result)) {
					return;
				}
				ReceiveAddrListResponse bean = new Gson().fromJson(resp.result, ReceiveAddrListResponse.class);
				// A non-success status shows the server message and keeps whatever list is already
				// displayed.
				if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
					updateView(bean.data);
				} else {
					T.showShort(MyAddrctivity.this, bean.msg);
				}
			}
		});
	}

	public void updateView(List<ReceiveAddr> data) {
		// A new adapter replaces the old one on every load, so a refresh rebuilds the whole list.
		ReceAddrListAdapter adapter = new ReceAddrListAdapter(MyAddrctivity.this, data);
		lvAddr.setAdapter(adapter);

	}
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		switch (reqCode) {
		case REQ_EDIT_RECE_ADDR:
			// A cancelled edit, or any other result code, leaves the list as it is without
			// reloading.
			if(resCode == RESULT_OK){
				//刷新
				getData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter set in updateView, so the cast depends on it holding
		// ReceiveAddr objects.
		ReceiveAddr addr = (ReceiveAddr) parent.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("addr", addr);
		// RESULT_OK with the address lets the screen that started this one for a result read the
		// chosen "addr" extra.
		setResult(RESULT_OK, data);
		finish();
		
	}

}
