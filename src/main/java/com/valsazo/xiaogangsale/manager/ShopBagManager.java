/*
 * Keeps the shopping bag as a JSON list in private shared preferences and rewrites the whole list
 * on every change. Each operation reads the stored list, finds rows by product id and spec id,
 * edits the list and saves it back. Callers therefore always get fresh copies, and changing a
 * returned item has no effect until update is called.
 */
package com.valsazo.xiaogangsale.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物袋，保存在本机；同一商品同一规格为一行
 *
 */
public class ShopBagManager {

	private static ShopBagManager instance;
	private SharedPreferences prefs;
	private Gson gson = new Gson();

	public static synchronized ShopBagManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShopBagManager();
		}
		// The preferences are reassigned on every call, from the application context.
		instance.prefs = context.getApplicationContext().getSharedPreferences("shop_bag", Context.MODE_PRIVATE);
		return instance;
	}

	public List<ShopBagBean> getAll() {
		// The default is an empty JSON array, so an empty bag gives an empty list.
		return gson.fromJson(prefs.getString("items", "[]"), new TypeToken<List<ShopBagBean>>() {}.getType());
	}

	public int getCount() {
		return getAll().size();
	}

	/** 已有同一商品同一规格时数量相加 */
	public void add(ShopBagBean bean) {
		List<ShopBagBean> all = getAll();
		int i = indexOf(all, bean);
		if (i >= 0) {
			// Merges quantities, e.g. 2 already in the bag plus an add of 3 gives 5; the stored
			// row keeps its other fields.
			all.get(i).quantity += bean.quantity;
		} else {
			all.add(copy(bean));
		}
		save(all);
	}

	/**
	 * Only replaces an existing row; a bean with no matching row is not added.
	 */
	public void update(ShopBagBean bean) {
		List<ShopBagBean> all = getAll();
		int i = indexOf(all, bean);
		if (i >= 0) {
			all.set(i, copy(bean));
			save(all);
		}
	}

	public void remove(ShopBagBean bean) {
		List<ShopBagBean> list = new ArrayList<ShopBagBean>();
		list.add(bean);
		remove(list);
	}

	public void remove(List<ShopBagBean> beans) {
		List<ShopBagBean> all = getAll();
		for (ShopBagBean bean : beans) {
			int i = indexOf(all, bean);
			if (i >= 0) {
				// Each bean removes at most one row, and indexOf searches the list as it shrinks.
				all.remove(i);
			}
		}
		save(all);
	}

	private int indexOf(List<ShopBagBean> all, ShopBagBean bean) {
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).productId == bean.productId && all.get(i).productSpecId == bean.productSpecId) {
				return i;
			}
		}
		return -1;
	}

	/** 存副本，勾选状态不保存 */
	private ShopBagBean copy(ShopBagBean bean) {
		ShopBagBean c = gson.fromJson(gson.toJson(bean), ShopBagBean.class);
		c.isChecked = false;
		return c;
	}

	private void save(List<ShopBagBean> all) {
		// commit writes synchronously on the calling thread.
		prefs.edit().putString("items", gson.toJson(all)).commit();
	}
}
