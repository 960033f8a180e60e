/*
 * Binds "show order" comments: nickname, content, date, an optional image grid and a praise
 * checkbox. Tapping an image opens it full-screen. Checking the box posts a praise request. The
 * item's isChecked flag is set only after the server confirms, and it is what later binds use to
 * restore the box.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valsazo.xiaogangsale.PicViewActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CommentInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.util.DateUtil;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 我的评论-晒单评论
 *
 */
public class OrderShowListAdapter extends CommonAdapter<CommentInfo> {

	public OrderShowListAdapter(Context context, List<CommentInfo> data) {
		super(context, data, R.layout.view_item_show_order);
	}

	@Override
	public void conver(ViewHolder holder, final CommentInfo item, final int position) {
		holder.setText(R.id.tvShowItemName, item.nickName);
		holder.setText(R.id.tvShowItemContent, item.content);
		holder.setText(R.id.tvShowItemDate, DateUtil.getDateText(item.createDate));
		
		// The image grid shows images only for comments that carry at least one.
		if(item.commentImgList != null && item.commentImgList.size() > 0){
			// Each bind sets a fresh image adapter, because a recycled row may still hold another
			// comment's images.
			MyGridView gvPic = holder.getView(R.id.gvShowItemImg);
			gvPic.setAdapter(new ShowItemImgGridAdapter(mContext, item.commentImgList));
			gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Inside onItemClick, position is the tapped image's index within this
					// comment's list, not the row's position.
					Intent it = new Intent(mContext, PicViewActivity.class);
					it.putExtra("url", NetConstant.HOST + item.commentImgList.get(position).imgUrl);
					mContext.startActivity(it);
				}
			});
		}else{
			((MyGridView) holder.getView(R.id.gvShowItemImg)).setAdapter(null);
		}
		
		CheckBox cb = holder.getView(R.id.cbShowItemPraise);
		// drop the recycled view's listener so restoring the state doesn't praise the previous item
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(item.isChecked);
		// Only checking calls praise; unchecking sends nothing.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					praise(item);
				}
			}
		});
	}
	
	/**
	 * Sends the comment id and the current member id. The server's msg is shown whatever the
	 * status, but isChecked becomes true only on success. After a failure the next rebind
	 * therefore shows the box unchecked again.
	 */
	public void praise(final CommentInfo info){
		ProgressDialogUtil.showProgressDlg(mContext, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", info.id + "");
		params.addBodyParameter("memberId", UserInfoManager.getUserId(mContext) + "");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_COMMENT_PRAISE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(mContext, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if(resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)){
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					T.showShort(mContext, bean.msg);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						info.isChecked = true;
					}
				}
			}
		});
	}
}
