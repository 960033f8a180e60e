/*
 * Shows a paged list of comments (request type 0) either for the logged-in member or for one
 * product, as chosen by the host MyShowOrderActivity. The fragment copies from and id out of that
 * activity when its view is built and loads page 1 at once. Pulling down reloads from page 1 and
 * replaces the adapter; pulling up fetches the page held in pageNo and appends it. pageNo advances
 * only after a page has been applied.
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
import com.valsazo.xiaogangsale.adapter.OrderCommentListAdapter;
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
 * 评论列表碎片
 */
public class OrderCommentFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lv;
	private OrderCommentListAdapter adapter;
	private int from;
	private int id;

	/**
	 * pageNo starts at 1 and is raised only by updateView; pageSize stays 10 for every request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_comment, container,
				false);
		initView(v);
		return v;
	}

	public void initView(View v) {
		lv = (PullToRefreshListView) v.findViewById(R.id.lvOrderComment);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);

		// The host must be a MyShowOrderActivity or these casts throw; from and id are copied
		// once, so later changes on the activity are not seen here.
		from = ((MyShowOrderActivity) getActivity()).from;
		id = ((MyShowOrderActivity) getActivity()).id;

		getData(pageNo, pageSize);
	}

	/**
	 * The parameters shadow the fields of the same names, so the request uses the values passed
	 * in, while updateView reads the pageNo field.
	 */
	public void getData(int pageNo, int pageSize) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "0");
		// When from is FROM_MY, entries are fetched by the logged-in member's id. Otherwise they are
		// fetched by the product id.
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
						// The refresh indicator is ended in both callbacks, including when the
						// status or body check below fails.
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
			// Example: the first load shows page 1 and pageNo becomes 2; a pull-up requests page
			// 2, appends it and sets pageNo to 3; a pull-down sets pageNo to 1, so its response
			// builds a new adapter and pageNo returns to 2. An empty page still advances pageNo.
			if (pageNo == 1 || adapter == null) {
				adapter = new OrderCommentListAdapter(getActivity(), data);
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
