/*
 * Binds each order to a row with its paid amount, status text, an item count and a nested list of
 * its products. The row or any product opens OrderDetailActivity. The context must be a
 * MyOrderActivity, because both the status handler and the refresh callback cast it.
 */
package com.valsazo.xiaogangsale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.xiaogangsale.MyOrderActivity;
import com.valsazo.xiaogangsale.OrderDetailActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.listener.OrderStatusHandle;
import com.valsazo.xiaogangsale.manager.Constant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.util.Utility;

import java.util.List;

/**
 * 我的订单
 *
 */
public class OrderListAdapter extends CommonAdapter<OrderDetailInfo>{

	public OrderListAdapter(Context context, List<OrderDetailInfo> data) {
		super(context, data, R.layout.view_item_order);
	}

	@Override
	public void conver(ViewHolder holder, final OrderDetailInfo item, int position) {
		holder.setText(R.id.tvOrderItemPrice, item.orderPaid + "");
		// Uses orderStatus as an index into Constant.ORDER_STATUS. Any value outside the array,
		// such as -1, shows "已取消".
		if(item.orderStatus >= 0 && item.orderStatus < Constant.ORDER_STATUS.length){
			holder.setText(R.id.tvOrderItemStatus, Constant.ORDER_STATUS[item.orderStatus]);
		}else{
			holder.setText(R.id.tvOrderItemStatus, "已取消");
		}
		
		// Orders with no item list show a count of 0 and no products.
		if(item.orderItemList != null){
			holder.setText(R.id.tvOrderItemCount, item.orderItemList.size() + "");
			ListView lv = holder.getView(R.id.lvOrderItemProd);
			lv.setAdapter(new OrderProdListAdapter<>(mContext, item.orderItemList));
			// Called after the adapter is attached so it works on the rows just bound to this
			// nested list.
			Utility.setListViewHeightBasedOnChildren(lv);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startOrderDetail(item.id);
				}
			});
		}else{
			holder.setText(R.id.tvOrderItemCount, "0");
			((ListView) holder.getView(R.id.lvOrderItemProd)).setAdapter(null);
		}
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startOrderDetail(item.id);
			}
		});
		
		// A new handler is built for each bind of the row view. When it reports a status change,
		// the whole order list is reloaded through MyOrderActivity.refresh.
		OrderStatusHandle handle = new OrderStatusHandle((Activity) mContext, holder.getConvertView(), item);
		handle.setOnOrderStatusChangedListener(new OrderStatusHandle.OnOrderStatusChangedListener() {
			
			@Override
			public void onChange(int status) {
				((MyOrderActivity)mContext).refresh();
			}
		});
	}
	
	/**
	 * Uses request code 1, so the result comes back to the hosting activity's onActivityResult.
	 */
	public void startOrderDetail(int id){
		Intent it = new Intent(mContext, OrderDetailActivity.class);
		it.putExtra("id", id);
		((Activity)mContext).startActivityForResult(it, 1);
	}
}
