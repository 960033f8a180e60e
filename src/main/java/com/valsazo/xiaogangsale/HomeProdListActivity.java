/*
 * Shows one of two topic product lists in the fragment declared in the layout, choosing the title
 * from the "id" extra and passing that id to the fragment before asking it to load.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;

import com.valsazo.xiaogangsale.fragment.ProdListFragment;

/**
 * 热门刚需 / 新品推荐 的商品展示
 *
 */
public class HomeProdListActivity extends BaseTopActivity {

	private ProdListFragment f;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_prod_list);
		init();
	}
	
	public void init(){
		// A missing extra defaults to 1, and any id other than 1 gets the second title.
		id = getIntent().getIntExtra("id", 1);
		if(id == 1){
			initTopBar("热门刚需");
		}else{
			initTopBar("新品推荐");
		}
		f = (ProdListFragment) getSupportFragmentManager().findFragmentById(R.id.fHomeProdList);
		f.type = ProdListFragment.TYPE_TOPIC_PROD;
		f.id = id;
		f.getProdList();
	}

}
