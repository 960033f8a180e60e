/*
 * Main screen with four bottom tabs, each backed by a fragment that is created on its first visit
 * and afterwards only hidden and shown. onCreate inflates one tab view per title and icon, tags it
 * with its index and opens tab 0. Clicks go through onClick to showTab, except that the personal
 * tab sends users who are not logged in to the login screen. The tabs and fragments arrays share
 * one index, and current holds the shown tab.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.fragment.CategoryFragment;
import com.valsazo.xiaogangsale.fragment.HomeFragment;
import com.valsazo.xiaogangsale.fragment.PersonalFragment;
import com.valsazo.xiaogangsale.fragment.TopicListFragment;
import com.valsazo.xiaogangsale.manager.UserInfoManager;

/**
 * 主界面：首页、分类、特卖、我的 四个标签
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final String[] TAB_TITLES = { "首页", "分类", "特卖", "我的" };
	private static final int[] TAB_ICONS = { R.drawable.selector_tab_home, R.drawable.selector_tab_category,
			R.drawable.selector_tab_bag, R.drawable.selector_tab_personal };
	/**
	 * Index into TAB_TITLES of the tab that needs a login.
	 */
	private static final int TAB_PERSONAL = 3;

	private View[] tabs = new View[TAB_TITLES.length];
	private Fragment[] fragments = new Fragment[TAB_TITLES.length];
	/**
	 * -1 before the first showTab, so nothing is hidden on that call.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewGroup tabBar = (ViewGroup) findViewById(android.R.id.tabs);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			View tab = LayoutInflater.from(this).inflate(R.layout.view_tab_main, tabBar, false);
			((ImageView) tab.findViewById(R.id.ivMainTabIcon)).setImageResource(TAB_ICONS[i]);
			((TextView) tab.findViewById(R.id.tvMainTabTitle)).setText(TAB_TITLES[i]);
			// The index tag is how onClick knows which tab was pressed.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabBar.addView(tab);
			tabs[i] = tab;
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// When login opens, the current tab stays shown and selected.
		if (index == TAB_PERSONAL && !UserInfoManager.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showTab(index);
		}
	}

	public void showTab(int index) {
		// Clicking the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			t.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		// A fragment is added once and kept, so its state and views survive tab switches.
		boolean isNew = fragments[index] == null;
		if (isNew) {
			fragments[index] = createFragment(index);
			t.add(R.id.realtabcontent, fragments[index]);
		} else {
			t.show(fragments[index]);
		}
		t.commit();
		tabs[index].setSelected(true);
		current = index;
		// commit only schedules the transaction, so for a newly added topic list it is executed
		// here before the first load is requested.
		if (isNew && fragments[index] instanceof TopicListFragment) {
			// 视图创建后才能加载专题列表
			getSupportFragmentManager().executePendingTransactions();
			((TopicListFragment) fragments[index]).getTopicList();
		}
	}

	/**
	 * Index 3 and any other value give PersonalFragment.
	 */
	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new CategoryFragment();
		case 2:
			return new TopicListFragment();
		default:
			return new PersonalFragment();
		}
	}
}
