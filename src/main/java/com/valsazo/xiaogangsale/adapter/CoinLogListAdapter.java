/*
 * Binds health-coin log entries, showing date, remark and a signed amount colored by whether coins
 * were gained or spent.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.bean.CoinLogInfo;

import java.util.List;

/**
 * 我的健康币
 *
 */
public class CoinLogListAdapter extends CommonAdapter<CoinLogInfo> {

	public CoinLogListAdapter(Context context, List<CoinLogInfo> data) {
		super(context, data, R.layout.view_item_coin);
	}

	@Override
	public void conver(ViewHolder holder, CoinLogInfo item, int position) {
		holder.setText(R.id.tvCoinItemDate, item.createTime);
		holder.setText(R.id.tvCoinItemRemark, item.remark);
		
		TextView tv = holder.getView(R.id.tvCoinItemMoney);
		String op;
		// Only type 1 counts as a gain. Any other value, including unknown ones, shows as
		// spending: type 1 with money 5 gives green "+5", type 2 gives red "-5".
		if(item.type == 1){    //获得
			op = "+";
			tv.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
		}else{                 //消费
			op = "-";
			tv.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
		}
		tv.setText(op + item.money);
	}

}
