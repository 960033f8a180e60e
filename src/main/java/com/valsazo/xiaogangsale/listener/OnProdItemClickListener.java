/*
 * Item click listener for product lists. It reads the ProdInfo at the tapped position from the
 * adapter and opens the product detail screen with its id.
 */
package com.valsazo.xiaogangsale.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.xiaogangsale.ProdDetailActivity;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;

/**
 * 点击商品打开商品详情
 *
 */
public class OnProdItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;

	public OnProdItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(context, ProdDetailActivity.class);
		// The adapter's items must be ProdInfo, or the cast fails.
		it.putExtra("id", ((ProdInfo) parent.getItemAtPosition(position)).id);
		context.startActivity(it);
	}
}
