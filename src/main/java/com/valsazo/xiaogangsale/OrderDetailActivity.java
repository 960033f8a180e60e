/*
 * Loads one order by the intent's "id" extra and fills in status, shipping, consignee, product,
 * price, serial number and creation time. The reply is kept in data and handed to an
 * OrderStatusHandle, which drives the status-action area and the logistics view. When that handle
 * reports a change, RESULT_OK is set for the caller and the order is either closed or loaded
 * again. Tapping a product row opens its product detail page.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.adapter.OrderProdListAdapter;
import com.valsazo.xiaogangsale.listener.OrderStatusHandle;
import com.valsazo.xiaogangsale.manager.Constant;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.network.bean.OrderItem;
import com.valsazo.xiaogangsale.network.response.OrderDetailResponse;
import com.valsazo.xiaogangsale.util.DateUtil;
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

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseTopActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View layoutStatus;
	private TextView tvOrderStatus;
	private LinearLayout llShip;
	private TextView tvShipStatus;
	private TextView tvShipDate;
	private TextView tvConsignee;
	private TextView tvPhone;
	private TextView tvAddr;
	private ListView lvProd;
	private TextView tvPrice;
	private TextView tvSn;
	private TextView tvCreateDate;
	
	/**
	 * The most recently loaded order; replaced on every successful load.
	 */
	private OrderDetailInfo data;
	/**
	 * Null until the first successful load, and rebuilt on each reload so it always wraps the
	 * current order.
	 */
	private OrderStatusHandle orderHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		getOrderDetail();
	}
	
	public void initView(){
		initTopBar("订单详情");
		
		layoutStatus = findViewById(R.id.layoutOrderStatus);
		tvOrderStatus = (TextView) findViewById(R.id.tvOrderDetailStatus);
		llShip = (LinearLayout) findViewById(R.id.llOrderDetailLogistics);
		tvShipStatus = (TextView) findViewById(R.id.tvOrderDetailShipStatus);
		tvShipDate = (TextView) findViewById(R.id.tvOrderDetailShipDate);
		tvConsignee = (TextView) findViewById(R.id.tvOrderDetailConsignee);
		tvPhone = (TextView) findViewById(R.id.tvOrderDetailPhone);
		tvAddr = (TextView) findViewById(R.id.tvOrderDetailAddr);
		lvProd = (ListView) findViewById(R.id.lvOrderDetailProd);
		tvPrice = (TextView) findViewById(R.id.tvOrderDetailPrice);
		tvSn = (TextView) findViewById(R.id.tvOrderDetailSn);
		tvCreateDate = (TextView) findViewById(R.id.tvOrderDetailCreateDate);
		
		// Only the logistics row gets a click listener here; product rows get theirs once products
		// are loaded.
		llShip.setOnClickListener(this);
	}
	
	/**
	 * 获取订单详情
	 */
	public void getOrderDetail(){
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		// A missing "id" extra sends "0".
		params.addBodyParameter("id", getIntent().getIntExtra("id", 0)+"");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_ORDER_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(OrderDetailActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if(resp.statusCode==200 && resp.result!=null){
					OrderDetailResponse bean = new Gson().fromJson(resp.result, OrderDetailResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						// Unlike the list screens, data is passed on without a null check.
						updateView(bean.data);
					}
				}
			}
		});
	}
	
	/**
	 * 更新显示
	 * @param info
	 */
	public void updateView(OrderDetailInfo info){
		this.data = info;
		//订单状态
		if(info.orderStatus==-1){
			tvOrderStatus.setText("已取消");
		}else{
			// For example, orderStatus 2 shows Constant.ORDER_STATUS[2].
			tvOrderStatus.setText(Constant.ORDER_STATUS[info.orderStatus]);
		}
		//物流状态
		tvShipStatus.setText(Constant.SHIP_STATUS[info.shippingStatus]);
		
		//物流时间
		tvShipDate.setText(DateUtil.getTime(info.updateDate, 0));
		
		//收货信息
		tvConsignee.setText(info.consignee);
		tvPhone.setText(info.phone);
		tvAddr.setText(info.areaName+" "+info.address);
		
		//商品
		tvPrice.setText(info.amountPaid+"");
		// With no item list, the product list keeps its previous state and gets no click listener.
		if(info.orderItemList!=null){
			lvProd.setAdapter(new OrderProdListAdapter<>(this, info.orderItemList));
			lvProd.setOnItemClickListener(this);
			// Must follow setAdapter, since the height is worked out from the adapter's rows.
			Utility.setListViewHeightBasedOnChildren(lvProd);
		}
		
		//订单编号
		tvSn.setText(info.sn);
		
		//创建时间
		tvCreateDate.setText(DateUtil.getTime(info.createDate, 0));
		
		//状态操作
		orderHandle = new OrderStatusHandle(this, layoutStatus, info);
		// The listener is attached to each new handle, so callbacks always refer to the order
		// shown last.
		orderHandle.setOnOrderStatusChangedListener(new OrderStatusHandle.OnOrderStatusChangedListener() {
			
			@Override
			public void onChange(int status) {
				// Set before either branch runs, so the caller sees RESULT_OK whether this screen
				// closes or reloads.
				setResult(RESULT_OK);
				// -2 closes the screen; any other status reloads the order, which rebuilds the
				// whole view and the handle.
				if(status==-2){
					finish();
				}else{
					getOrderDetail();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llOrderDetailLogistics://物流信息
			// Taps before the first successful load do nothing, because the handle does not exist
			// yet.
			if(orderHandle!=null){
				orderHandle.logistics();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		
		case 1:
			if(resultCode==RESULT_OK){
				// Reloads this order and passes RESULT_OK back to whoever opened this screen.
				getOrderDetail();
				setResult(RESULT_OK);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's rows are OrderItem objects, and the product page receives the item's
		// productId under "id".
		OrderItem item = (OrderItem) parent.getItemAtPosition(position);
		Intent it = new Intent(this, ProdDetailActivity.class);
		it.putExtra("id", item.productId);
		startActivity(it);
		
	}
	
}
