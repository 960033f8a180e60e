/*
 * Hosts the ProdListFragment from the layout and sets it to category mode with the "id" intent
 * extra before it starts loading.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valsazo.xiaogangsale.fragment.ProdListFragment;

public class ProdListActivity extends BaseTopActivity {
	private int id;
	private ProdListFragment prodListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prod_list);
		getData();
		initView();
	}
	
	public void getData() {
		id = getIntent().getIntExtra("id", 0);
	}

	public void initView() {
		initTopBar("商品");
		
		FragmentManager fm = getSupportFragmentManager();
		prodListFragment = (ProdListFragment) fm.findFragmentById(R.id.fProdList);
		// Type and id are set before getProdList, so the request uses this category; a missing
		// extra gives 0.
		prodListFragment.type = ProdListFragment.TYPE_CATEGORY_PROD;
		prodListFragment.id = id;
		
		prodListFragment.getProdList();
	}

}
