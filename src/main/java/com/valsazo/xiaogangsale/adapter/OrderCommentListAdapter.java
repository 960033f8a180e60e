/*
 * Binds order comments to rows that show the commenter's nickname, the content and the creation
 * date.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.bean.CommentInfo;
import com.valsazo.xiaogangsale.util.DateUtil;

import java.util.List;

/**
 * 我的评论-订单评论
 *
 */
public class OrderCommentListAdapter extends CommonAdapter<CommentInfo> {

	public OrderCommentListAdapter(Context context, List<CommentInfo> data) {
		super(context, data, R.layout.view_item_comment_order);
	}

	@Override
	public void conver(ViewHolder holder, CommentInfo item, int position) {
		holder.setText(R.id.tvCommentItemName, item.nickName);
		holder.setText(R.id.tvCommentItemContent, item.content);
		// The raw createDate is turned into display text by DateUtil.getDateText.
		holder.setText(R.id.tvCommentItemDate, DateUtil.getDateText(item.createDate));
	}
}
