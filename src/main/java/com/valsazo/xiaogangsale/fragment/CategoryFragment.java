/*
 * Category screen. onCreateView inflates a radio column and a grid, then requests the whole
 * category list by POST. A successful reply fills the column with one radio button per top-level
 * category and checks the first one, which fires onCheckedChanged to fill the grid with that
 * category's children. Tapping a grid item opens the product list for its id. The full list is
 * kept in categories so the children can be filtered again each time the selection changes.
 */
package com.valsazo.xiaogangsale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valsazo.xiaogangsale.ProdListActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.adapter.CategoryContentGridAdapter;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CategoryInfo;
import com.valsazo.xiaogangsale.network.response.CategoryResponse;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：左侧一级分类，右侧选中分类的子分类
 *
 */
public class CategoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private RadioGroup rgColumn;
	private GridView gvContent;
	/**
	 * Flat list of all categories, top-level and child, from the last reply.
	 */
	private List<CategoryInfo> categories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_category, container, false);
		rgColumn = (RadioGroup) root.findViewById(R.id.rgCateGoryColumn);
		gvContent = (GridView) root.findViewById(R.id.gvCategoryContent);
		rgColumn.setOnCheckedChangeListener(this);
		gvContent.setOnItemClickListener(this);
		getCategoryList();
		return root;
	}

	public void getCategoryList() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_CATEGORY, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				T.showShort(getActivity(), msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// A non-200 status or an empty body is dropped without a message.
				if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
					CategoryResponse bean = new Gson().fromJson(resp.result, CategoryResponse.class);
					if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null) {
						updateColumn(bean.data);
					} else {
						T.showShort(getActivity(), bean.msg);
					}
				}
			}
		});
	}

	public void updateColumn(List<CategoryInfo> data) {
		// The reply may arrive after the fragment has left its activity, and then nothing is
		// updated.
		if (getActivity() == null) {
			return;
		}
		categories = data;
		rgColumn.removeAllViews();
		for (CategoryInfo item : data) {
			// pid 0 marks a top-level category.
			if (item.pid == 0) {
				RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(
						R.layout.rb_category_column, rgColumn, false);
				// Each button needs its own id so that check and findViewById can reach it;
				// generateViewId needs API 17.
				rb.setId(View.generateViewId());
				rb.setText(item.name);
				rb.setTag(item);
				rgColumn.addView(rb);
			}
		}
		if (rgColumn.getChildCount() > 0) {
			// Checking the first button triggers onCheckedChanged, which loads its children.
			rgColumn.check(rgColumn.getChildAt(0).getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View rb = group.findViewById(checkedId);
		// A checkedId of -1 from a cleared group finds no view.
		if (rb == null) {
			return;
		}
		CategoryInfo column = (CategoryInfo) rb.getTag();
		List<CategoryInfo> children = new ArrayList<CategoryInfo>();
		for (CategoryInfo item : categories) {
			// Only direct children are shown, e.g. for column id 3 the grid gets every item whose
			// pid is 3.
			if (item.pid == column.id) {
				children.add(item);
			}
		}
		gvContent.setAdapter(new CategoryContentGridAdapter(getActivity(), children));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryInfo item = (CategoryInfo) parent.getItemAtPosition(position);
		Intent it = new Intent(getActivity(), ProdListActivity.class);
		// ProdListActivity receives the child category's id under the key id.
		it.putExtra("id", item.id);
		startActivity(it);
	}
}
