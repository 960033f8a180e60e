/*
 * Hosts a product list fragment in search mode and turns user input into query changes on it. The
 * search button, the two sort headers and the stock checkbox each write a field of the fragment,
 * set its page back to 1 and ask it to reload. All query state lives in the fragment; this
 * activity keeps none of its own.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsazo.xiaogangsale.fragment.ProdListFragment;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.Utility;

public class SearchActivity extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText edSearch;
	private Button btnSearch;
	private CheckBox cbStock;
	private LinearLayout llSaleOrder;
	private LinearLayout llPriceOrder;
	private ProdListFragment f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	public void initView() {
		edSearch = (EditText) findViewById(R.id.edSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		cbStock = (CheckBox) findViewById(R.id.cbSearchStock);
		llSaleOrder = (LinearLayout) findViewById(R.id.llSearchSaleOrder);
		llPriceOrder = (LinearLayout) findViewById(R.id.llSearchPriceOrder);
		// The fragment is declared in the layout, so it exists once setContentView has run. Its
		// type is set here, before any getProdList call made from this class.
		f = (ProdListFragment) getSupportFragmentManager().findFragmentById(R.id.fSearchContent);
		f.type = ProdListFragment.TYPE_SEARCH_PROD;
		
		btnSearch.setOnClickListener(this);
		llSaleOrder.setOnClickListener(this);
		llPriceOrder.setOnClickListener(this);
		cbStock.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// An empty box only shows a toast and fires no query, so the previous results stay on
			// screen.
			if (TextUtils.isEmpty(edSearch.getText())) {
				T.showShort(this, "搜索内容为空");
			} else {
				Utility.hideSoftInput(this);
				f.searchKey = edSearch.getText().toString();
				// Every query change sets pageNo back to 1 before getProdList, so the reload
				// starts from the first page and not from the page last reached.
				f.pageNo = 1;
				f.getProdList();
			}
			break;
		case R.id.llSearchSaleOrder:
			// saleOrPrice picks which ordering is in force: true for sales, false for price.
			// Tapping the same header again flips its direction. For example, saleOrder goes from
			// false to true on the first tap and back to false on the second.
			f.saleOrPrice = true;
			f.saleOrder = !f.saleOrder;
			f.pageNo = 1;
			f.getProdList();
			break;
		case R.id.llSearchPriceOrder:
			f.saleOrPrice = false;
			f.priceOrder = !f.priceOrder;
			f.pageNo = 1;
			f.getProdList();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		f.isStock = isChecked;
		f.pageNo = 1;
		f.getProdList();
	}
}
