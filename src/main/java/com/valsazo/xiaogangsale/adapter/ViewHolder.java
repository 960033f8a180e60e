/*
 * Caches one inflated row and the child views found in it. The holder is stored as the row's tag,
 * so a recycled row view gives back the same holder. The setters return the holder so calls can be
 * chained.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.manager.ImageLoadManager;

/**
 * 一行视图及其子视图的缓存
 *
 */
public class ViewHolder {

	private Context context;
	private View convertView;
	/**
	 * Child views by id, filled on first lookup.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled view must have been made by this class, or the tag cast fails. layoutId is
		// not checked here, so a recycled row is reused whatever layout it has.
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// A missing id is cached as null and looked up again on the next call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	/**
	 * Loading goes through the shared ImageLoadManager, which is set up on first use with this
	 * holder's context.
	 */
	public ViewHolder setImageByURL(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoadManager.getInstance(context).displayImage(url, iv);
		return this;
	}
}
