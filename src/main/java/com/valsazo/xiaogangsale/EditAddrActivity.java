/*
 * Edits a delivery address, either a new one or one passed in the Intent extra "data". Text fields
 * hold the recipient, phone, street address, zip code and note. Three linked wheels pick province,
 * city and district, and moving a wheel refills the wheels below it and rewrites the region text
 * and zip code. The finish button checks the required fields in a fixed order, then posts either
 * an add or an update request. It returns RESULT_OK when the server reports success.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 我的-编辑收货地址界面
 */
public class EditAddrActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {

	/**
	 * Null means a new address is being created; add also uses it to choose between the add and
	 * update endpoints.
	 */
	private ReceiveAddr addr;

	private EditText edConsignee;//收件人
	private EditText edPhone;//手机号
	private TextView tvCity;//省份城市区域
	private EditText edAddr;//详细地址
	private EditText edZipcode;//邮政编码
	private EditText edDesc;//描述

	private LinearLayout llAddr;//所在省市区
	private LinearLayout llPickAddr;//选择所在省市区

	/**
	 * 省
	 */
	private WheelView mProvince;
	/**
	 * 市
	 */
	private WheelView mCity;
	/**
	 * 区
	 */
	private WheelView mArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_addr);
		// initData must run before initViewData, which fills the fields from addr; initView must
		// run first so the views exist.
		initData();
		initView();
		initWheel();
		initViewData();
	}

	public void initData(){
		addr = (ReceiveAddr)getIntent().getSerializableExtra("data");
	}

	public void initView(){
		initTop();
		edConsignee = (EditText)findViewById(R.id.edReceConsignee);
		edPhone = (EditText)findViewById(R.id.edRecePhone);
		tvCity = (TextView)findViewById(R.id.tvReceCity);
		edAddr = (EditText)findViewById(R.id.edReceAddr);
		edZipcode = (EditText)findViewById(R.id.edReceZipcode);
		edDesc = (EditText)findViewById(R.id.edReceDesc);
		llAddr = (LinearLayout)findViewById(R.id.llReceAddr);
		llPickAddr = (LinearLayout)findViewById(R.id.llRecePickAddr);
		llAddr.setOnClickListener(this);
	}

	public void initTop(){
		initTopBar("编辑收货地址");
		btnTopRight1.setText("完成");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setOnClickListener(this);
	}
	
	public void initWheel(){
		setUpViews();
		setUpListener();
		setUpData();
	}

	/**
	 * 初始化界面
	 */
	private void setUpViews() {
		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mArea = (WheelView) findViewById(R.id.id_area);
	}

	/**
	 * 添加监听
	 */
	private void setUpListener() {
		// 添加改变监听
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
	}

	/**
	 * 填充数据
	 */
	private void setUpData() {
		// mProvinceDatas must be filled before the province adapter is built from it.
		initProvinceDatas();
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		mArea.setVisibleItems(7);
		// updateCities already ends with updateAreas, so this call repeats the same work for the
		// same selection.
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		// The current province name is stored because updateAreas uses it as the key into
		// mCitisDatasMap.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province with no city list gets a single blank entry so that the city wheel still has
		// one item.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Going back to the first city after a province change keeps the city index inside the
		// new, possibly shorter, list.
		mCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mAreaDatasMap.get(mCurrentCityName);

		// Uses the same blank fallback as for cities, so areas always has at least one entry, and
		// its first entry becomes the current district.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mArea.setCurrentItem(0);
		if(areas.length>0){
		mCurrentAreaName = areas[0];
		// The zip code is looked up by district name, so district names are the keys of
		// mZipcodeDatasMap.
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentAreaName);
		}
	}
	
	public void initViewData(){
		if(addr != null){
			edConsignee.setText(addr.consignee);
			edPhone.setText(addr.phone);
			edAddr.setText(addr.address);
			edDesc.setText(addr.description);
			tvCity.setText(addr.areaFullName);
			edZipcode.setText(addr.zipCode);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
			// newValue is the wheel's new index into the current city's district list.
			mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentAreaName);
		}

		// The region text is the three names joined by spaces: province "A", city "B" and district
		// "C" give "A B C". This text and the zip code replace whatever initViewData loaded from
		// addr.
		tvCity.setText(mCurrentProviceName+" "+mCurrentCityName+" "+mCurrentAreaName);
		edZipcode.setText(mCurrentZipCode);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llReceAddr:
			// The keyboard is hidden so that it does not cover the wheels when the picker panel
			// appears.
			Utility.hideSoftInput(EditAddrActivity.this);
			llPickAddr.setVisibility(View.VISIBLE);
			break;

		case R.id.btnTopRight1:
			add();
			break;
		}
	}
	
	/**
	 * 添加或更新收货地址
	 */
	public void add(){
		// Checks run in this order and stop at the first empty field, showing only that field's
		// message; the note in edDesc is optional.
		if(TextUtils.isEmpty(edConsignee.getText())){
			T.showShort(EditAddrActivity.this, "请填写收件人");
		}else if(TextUtils.isEmpty(edPhone.getText())){
			T.showShort(EditAddrActivity.this, "请填写手机号");
		}else if(TextUtils.isEmpty(tvCity.getText())){
			T.showShort(EditAddrActivity.this, "请选择省市区");
		}else if(TextUtils.isEmpty(edZipcode.getText())){
			T.showShort(EditAddrActivity.this, "请填写邮政编码");
		}else if(TextUtils.isEmpty(edAddr.getText())){
			T.showShort(EditAddrActivity.this, "请填写详细地址");
		}else{
			
			ProgressDialogUtil.showProgressDlg(this, "请稍等");

			RequestParams params = new RequestParams("utf-8");
			// The region is sent as text in areaFullName; areaId is sent as 1 and isDefault as 0
			// for every request.
			params.addBodyParameter("areaId", 1+"");
			params.addBodyParameter("areaFullName", tvCity.getText().toString());
			params.addBodyParameter("address", edAddr.getText().toString());
			params.addBodyParameter("zipCode", edZipcode.getText().toString());
			params.addBodyParameter("consignee", edConsignee.getText().toString());
			params.addBodyParameter("phone", edPhone.getText().toString());
			params.addBodyParameter("description", edDesc.getText().toString());
			params.addBodyParameter("isDefault", 0+"");

			String url = null;
			// A new address is sent with the user's memberId to the add endpoint; an existing one
			// is sent with its own id to the update endpoint.
			if(addr == null){//无收货地址，新地址
				params.addBodyParameter("memberId", UserInfoManager.getUserId(this)+"");
				url = NetConstant.URL_ADD_ADDR;
			}else{//已有收货地址，更新收货地址
				params.addBodyParameter("id", addr.id+"");
				url = NetConstant.URL_UPDATE_ADDR;
			}
			
			HttpUtils hu = new HttpUtils();
			hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> resp) {

					ProgressDialogUtil.dismissProgressDlg();
					if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
						Gson gson = new Gson();
						BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
						// The server's message is shown whether or not the status is a success.
						T.showShort(EditAddrActivity.this, bean.msg);
						if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
							// RESULT_OK tells the calling screen that the address was saved.
							setResult(RESULT_OK);
							finish();
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String msg) {

					ProgressDialogUtil.dismissProgressDlg();
					T.showShort(EditAddrActivity.this, msg);
				}
			});
		}

	}

}
