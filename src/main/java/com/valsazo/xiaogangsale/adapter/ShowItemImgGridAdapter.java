/*
 * Fills a grid with a review's pictures, each cell loading the host plus that picture's imgUrl.
 * Nothing else is bound, and no cell sets a tap handler.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CommentInfo;

import java.util.List;

public class ShowItemImgGridAdapter extends CommonAdapter<CommentInfo.CommentImg> {

    public ShowItemImgGridAdapter(Context context, List<CommentInfo.CommentImg> data) {
        super(context, data, R.layout.view_item_show_img);
    }

    @Override
    public void conver(ViewHolder holder, CommentInfo.CommentImg item, int position) {
        holder.setImageByURL(R.id.ivShowImgItem, NetConstant.HOST+item.imgUrl);
    }
}
