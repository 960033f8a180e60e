/*
 * Base list adapter that holds the items and a row layout id. getView reuses or inflates a row
 * through ViewHolder and passes it, with the item, to the subclass's conver method to fill in.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：子类只需在 conver 中绑定一行
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mData;
	private int layoutId;

	public CommonAdapter(Context context, List<T> data, int layoutId) {
		this.mContext = context;
		this.layoutId = layoutId;
		setmData(data);
	}

	public List<T> getmData() {
		return mData;
	}

	/**
	 * Null becomes an empty list so getCount and getView never see null. This does not refresh the
	 * list by itself.
	 */
	public void setmData(List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		conver(holder, mData.get(position), position);
		return holder.getConvertView();
	}

	public abstract void conver(ViewHolder holder, T item, int position);
}
