/*
 * Hosts two tabbed fragments, the pending-comment list and the show-order list, under a custom
 * header with a back area. Clicks go through one onClick switch. Each tab method marks its own
 * button selected, clears the other one, and swaps a new fragment into the content container. The
 * intent's "from" and "id" extras are read into public fields before the views are set up.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.xiaogangsale.fragment.OrderCommentFragment;
import com.valsazo.xiaogangsale.fragment.OrderShowFragment;

/**
 * 萌晒
 *
 */
public class MyShowOrderActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout llBack;//返回
	private Button btnComment;//待评论按钮
	private Button btnShow;//晒单按钮
	
	/**
	 * Possible values of from; FROM_PRODUCT is also the default when the intent gives no "from"
	 * extra.
	 */
	public static final int FROM_PRODUCT = 256;//从商品界面
	public static final int FROM_MY = 257;//从我的
	public int from;//来自哪个Activity
	/**
	 * 0 when the intent carries no "id" extra.
	 */
	public int id;//商品id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show_order);
		getIntentData();
		initView();
	}
	
	public void getIntentData(){
		Intent data = getIntent();
		from = data.getIntExtra("from", FROM_PRODUCT);
		id = data.getIntExtra("id", 0);
	}
	
	public void initView(){
		llBack = (LinearLayout) findViewById(R.id.llShowOrderBack);
		btnComment = (Button) findViewById(R.id.btnShowOrderComment);
		btnShow = (Button) findViewById(R.id.btnShowOrderShow);
		
		llBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnShow.setOnClickListener(this);
		
		// The comment tab is shown by default on every open.
		showComment();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llShowOrderBack:
			finish();
			break;
		case R.id.btnShowOrderComment:
			showComment();
			break;
		case R.id.btnShowOrderShow:
			showOrder();
			break;
		}
	}
	
	/**
	 * 显示待评论列表
	 */
	public void showComment(){
		// Keeps exactly one of the two buttons in the selected state.
		btnComment.setSelected(true);
		btnShow.setSelected(false);
		// Each tab tap builds a new fragment, so returning to a tab never reuses the earlier
		// instance.
		showContent(new OrderCommentFragment());
	}
	
	/**
	 * 显示晒单列表
	 */
	public void showOrder(){
		btnShow.setSelected(true);
		btnComment.setSelected(false);
		showContent(new OrderShowFragment());
	}
	
	/**
	 * 显示内容部分
	 * @param fragment
	 */
	public void showContent(Fragment fragment){
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment the container held, so only one tab's content is ever
		// attached.
		t.replace(R.id.llShowOrderContent, fragment);
		t.commit();
	}
	
}
