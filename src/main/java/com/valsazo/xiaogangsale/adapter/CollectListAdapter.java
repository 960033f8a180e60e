/*
 * Binds favourited products to rows that show an image, title and price.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;

import java.util.List;

/**
 * 我的收藏
 *
 */
public class CollectListAdapter extends CommonAdapter<ProdInfo> {

	public CollectListAdapter(Context context, List<ProdInfo> data) {
		super(context, data, R.layout.view_item_collect);
	}

	@Override
	public void conver(ViewHolder holder, ProdInfo item, int position) {
		holder.setImageByURL(R.id.ivCollectItemPic, NetConstant.HOST + item.img);
		holder.setText(R.id.tvCollectItemTitle, item.title);
		// The price is shown through string concatenation with no currency or number formatting.
		holder.setText(R.id.tvCollectItemPrice, item.price + "");
	}
}
