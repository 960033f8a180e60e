/*
 * Shows a paged list of show-order entries, fetched from the comment-list endpoint with type 1,
 * for either the logged-in member or one product as chosen by the host MyShowOrderActivity. It
 * reads from and id from that activity when the view is built and requests page 1 immediately. A
 * pull-down resets to page 1 and rebuilds the adapter, while a pull-up requests the page held in
 * pageNo and appends the results. pageNo moves forward only after a response has been applied.
 */
package com.valsazo.xiaogangsale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valsazo.xiaogangsale.MyShowOrderActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.adapter.OrderShowListAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CommentInfo;
import com.valsazo.xiaogangsale.network.response.CommentListResponse;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 晒单列表碎片
 */
public class OrderShowFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv;
	private OrderShowListAdapter adapter;
	private int from;
	private int id;

	/**
	 * pageNo is changed only by updateView and the pull-down handler; pageSize is fixed at 10.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_show, container,
				false);
		initView(v);
		return v;
	}

	public void initView(View v) {
		lv = (PullToRefreshListView) v.findViewById(R.id.lvOrderShow);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);

		// Both values come from the host, which must be a MyShowOrderActivity for these casts to
		// succeed; they are read only once, here.
		from = ((MyShowOrderActivity) getActivity()).from;
		id = ((MyShowOrderActivity) getActivity()).id;

		getData(pageNo, pageSize);
	}

	/**
	 * The pageNo and pageSize parameters hide the fields, so the sent values are the ones passed
	 * in, while paging state stays in the fields.
	 */
	public void getData(int pageNo, int pageSize) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		// FROM_MY selects the logged-in member's entries. Any other value selects the entries for
		// product id.
		if (from == MyShowOrderActivity.FROM_MY) {
			params.addBodyParameter("memberId",
					UserInfoManager.getUserId(getActivity()) + "");
		} else {
			params.addBodyParameter("productId", id + "");
		}
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");

		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_COMMENT_LIST,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// Both callbacks finish the pull refresh so the list leaves its loading
						// state even when no data is applied.
						lv.onRefreshComplete();
						T.showShort(getActivity(), msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						lv.onRefreshComplete();
						if (resp.statusCode == 200
								&& !TextUtils.isEmpty(resp.result)) {
							CommentListResponse bean = new Gson().fromJson(
									resp.result, CommentListResponse.class);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								updateView(bean.data.result);
							}
						}
					}
				});
	}

	public void updateView(List<CommentInfo> data) {
		if (getActivity() != null) {
			// Example: after page 1 loads, pageNo is 2; a pull-up loads page 2 into the existing
			// adapter and pageNo becomes 3; a pull-down resets pageNo to 1, so a fresh adapter
			// replaces the old list. pageNo increases even for an empty page, and stays put if the
			// fragment is detached.
			if (pageNo == 1 || adapter == null) {
				adapter = new OrderShowListAdapter(getActivity(), data);
				lv.setAdapter(adapter);
			} else if (pageNo > 1) {
				adapter.getmData().addAll(data);
				adapter.notifyDataSetChanged();
			}
			pageNo++;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		getData(pageNo, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(pageNo, pageSize);
	}
}
