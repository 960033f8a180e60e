/*
 * Binds order line items (image, name, spec, price, quantity) into the product list nested inside
 * an order row.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderItem;

import java.util.List;

/**
 * 我的订单-商品列表
 *
 */
public class OrderProdListAdapter<T extends OrderItem> extends CommonAdapter<T> {

	public OrderProdListAdapter(Context context, List<T> data) {
		super(context, data, R.layout.view_item_order_prod);
	}

	@Override
	public void conver(ViewHolder holder, T item, int position) {
		// productImg is relative and gets NetConstant.HOST prepended.
		holder.setImageByURL(R.id.ivOrderProdItemImg, NetConstant.HOST + item.productImg);
		holder.setText(R.id.tvOrderProdItemName, item.productName);
		holder.setText(R.id.tvOrderProdItemSpec, item.productSpec);
		holder.setText(R.id.tvOrderProdItemPrice, item.price + "");
		holder.setText(R.id.tvOrderProdItemCount, item.quantity + "");
	}
}
