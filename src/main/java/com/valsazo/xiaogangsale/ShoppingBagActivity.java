/*
 * Shows the bag's items with per-item checkboxes, keeps a running total of the checked items'
 * prices and hands the checked items to SubmitOrderActivity for checkout. The adapter reports each
 * check change through onChanged, which adjusts the total and syncs the select-all box. When
 * checkout returns RESULT_OK, the bag runs deleteProd and rebuilds the list.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.adapter.ShopBagListAdapter;
import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.util.Arith;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;

import java.util.List;

public class ShoppingBagActivity extends BaseTopActivity implements 
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ShopBagListAdapter.OnProdCountChangeListener {
	
	private static final int REQ_SETTLE = 0x100;
	
	private ListView lvProd;
	private CheckBox cbAll;
	private TextView tvPrice;
	private Button btnBuy;
	private ShopBagListAdapter adapter;
	/**
	 * Sum of the checked items' prices, kept up to date step by step in onChanged rather than
	 * recomputed; deleteProd resets it to 0 while rebuilding the adapter.
	 */
	private double totalPrice = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_bag);
		initView();
		initData();
	}
	
	public void initView() {
		initTop();
		lvProd = (ListView) findViewById(R.id.lvShopBagProd);
		cbAll = (CheckBox) findViewById(R.id.cbShopBagAll);
		tvPrice = (TextView) findViewById(R.id.tvShopBagPrice);
		btnBuy = (Button) findViewById(R.id.btnShopBagBuy);
		
		cbAll.setOnCheckedChangeListener(this);
		// Select-all is handled on click, and onCheckedChanged is left empty. onChanged calls
		// cbAll.setChecked, which fires the checked-change listener but not the click listener.
		// Because of this, the sync done in code never re-checks or unchecks every item.
		cbAll.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
	}
	
	public void initTop() {
		initTopBar("购物袋");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("删除");
		btnTopRight1.setOnClickListener(this);
	}
	
	public void initData() {
		adapter = new ShopBagListAdapter(this, ShopBagManager.getInstance(this).getAll());
		adapter.setProdListener(this);
		lvProd.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbShopBagAll: // 全选商品
			adapter.checkAll(cbAll.isChecked());
			break;
		case R.id.btnShopBagBuy: // 结算
			settle();
			break;
		case R.id.btnTopRight1: // 删除商品
			deleteProd();
			T.showShort(this, "已删除所选商品");
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onChanged(double price, boolean isChecked) {
		if (isChecked) {
			// Example: checking items priced 12.5 and 7 gives 19.5, and unchecking the 7 item
			// brings it back to 12.5.
			totalPrice = Arith.add(totalPrice, price);
		} else {
			totalPrice = Arith.sub(totalPrice, price);
		}
		refreshView();
		// Select-all shows as checked only when every row is checked, for example 3 of 3.
		cbAll.setChecked(adapter.getCheckedData().size() == adapter.getCount());
	}
	
	public void refreshView() {
		tvPrice.setText(totalPrice + "");
		// Buy is enabled only while the total is above zero.
		btnBuy.setEnabled(totalPrice > 0);
	}
	
	public void deleteProd() {
		adapter.delete();
		totalPrice = 0;
		refreshView();
		// initData replaces the adapter with one built from ShopBagManager's current contents, so
		// the list is rebuilt after the delete.
		initData();
	}
	
	public void settle() {
		List<ShopBagBean> data = adapter.getCheckedData();
		// Checked items travel through TransferTempDataUtil rather than the Intent, and
		// SubmitOrderActivity reads them back in getIntentData. The goods total travels as the
		// totalPrice extra.
		TransferTempDataUtil.getInstance().setData(data);
		Intent it = new Intent(this, SubmitOrderActivity.class);
		it.putExtra("totalPrice", totalPrice);
		startActivityForResult(it, REQ_SETTLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_SETTLE:
			if (resultCode == RESULT_OK) {
				deleteProd();
			}
			break;
		}
	}
}
