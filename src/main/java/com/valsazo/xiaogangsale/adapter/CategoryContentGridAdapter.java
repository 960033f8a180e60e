/*
 * Binds CategoryInfo items to a grid cell that shows an image and a name.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CategoryInfo;

import java.util.List;

/**
 * 分类列表
 *
 */
public class CategoryContentGridAdapter extends CommonAdapter<CategoryInfo> {

	public CategoryContentGridAdapter(Context context, List<CategoryInfo> data) {
		super(context, data, R.layout.view_item_category_content);
	}

	/**
	 * item.img is a relative path; prefixing NetConstant.HOST gives the full address handed to
	 * setImageByURL.
	 */
	@Override
	public void conver(ViewHolder holder, CategoryInfo item, int position) {
		holder.setImageByURL(R.id.ivCategoryItemPic, NetConstant.HOST + item.img);
		holder.setText(R.id.tvCategoryItemName, item.name);
	}
}
