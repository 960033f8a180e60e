/*
 * Shows the user's orders as a paged, pull-to-refresh list, optionally filtered by an order status
 * taken from the launching intent. The status also sets the title: 0, 1 and 2 get their own
 * titles, and anything else shows all orders. Paging works through pageNo: refresh() resets it to
 * 1 and replaces the list, a pull-up appends the next page, and every successful load advances it
 * by one. An OK result for request code 1 triggers refresh().
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.valsazo.xiaogangsale.adapter.OrderListAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.network.response.OrderListResponse;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private int pageNo = 1;
	private int pageSize = 20;
	private OrderListAdapter adapter;
	private PullToRefreshListView lv;
	/**
	 * -2 means the intent had no "orderStatus" extra; in that case no filter is sent and all
	 * orders are listed.
	 */
	private int orderStatus;//订单状态。 不传查所有订单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initView();
		getData(pageNo, pageSize);
	}
	
	public void initView(){
		// initView must run before getData, because getData reads orderStatus and its callbacks
		// use lv.
		orderStatus = getIntent().getIntExtra("orderStatus", -2);
		if(orderStatus==0)
			initTopBar("待支付");
		else if(orderStatus==1){
			initTopBar("待发货");
		}else if(orderStatus==2){
			initTopBar("待收货");
		}else{
			initTopBar("我的订单");
		}
		lv = (PullToRefreshListView) findViewById(R.id.lvOrderList);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
	}
	
	/**
	 * 获取订单列表
	 */
	public void getData(int pageNo,int pageSize){
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this)+"");
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");
		// For example, orderStatus 1 sends orderStatus=1 and asks only for that status; the -2
		// default leaves the field out.
		if(orderStatus!=-2){
			params.addBodyParameter("orderStatus", orderStatus+"");
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_ORDER_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				lv.onRefreshComplete();
				T.showShort(MyOrderActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// Called before the reply is checked, so the pull indicator stops on every reply.
				lv.onRefreshComplete();
				if(resp.statusCode==200 && resp.result!=null){
					OrderListResponse bean = new Gson().fromJson(resp.result, OrderListResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						if(bean.data!=null){
							updateView(bean.data.result);
						}
					}
				}
			}
		});
	}
	
	public void updateView(List<OrderDetailInfo> list){
		// Page 1, or no adapter yet, builds a new adapter and replaces the rows. Later pages add
		// to the existing data and redraw it.
		if(pageNo==1 || adapter==null){
			adapter = new OrderListAdapter(this, list);
			lv.setAdapter(adapter);
		}else{
			if(pageNo>1){
				adapter.getmData().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
		// After page 1 loads, pageNo is 2, so the next pull-up asks for page 2.
		pageNo++;
	}
	
	/**
	 * Shared by pull-down and by the activity-result path, so both reload the list from its first
	 * page.
	 */
	public void refresh(){
		pageNo = 1;
		getData(pageNo, pageSize);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(pageNo, pageSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			// Results other than RESULT_OK for request code 1, and any other request code, are
			// ignored.
			if(resultCode==RESULT_OK){
				refresh();
			}
			break;
		}
	}
	
}
