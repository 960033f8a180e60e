/*
 * Builds the home screen: once the view is created it wires the buttons, the search header and
 * pull-to-refresh, then starts two separate POST requests, one for recommended topics and one for
 * banner images. Each response is parsed with Gson and applied only when the HTTP status is 200,
 * the body is non-empty and the status field equals NetConstant.STATUS_SUCCEED. Pulling the scroll
 * view down repeats only the topic request. The sign button sends the stored user id and, on
 * success, adds the returned coins to the saved user info and opens the coin screen. The banner
 * rolls only between onResume and onPause.
 */
package com.valsazo.xiaogangsale.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.HomeProdListActivity;
import com.valsazo.xiaogangsale.LoginActivity;
import com.valsazo.xiaogangsale.MyCoinActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.SearchActivity;
import com.valsazo.xiaogangsale.TopicListActivity;
import com.valsazo.xiaogangsale.adapter.TopicListAdapter;
import com.valsazo.xiaogangsale.listener.OnTopicItemClickListener;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.network.response.BannerListResponse;
import com.valsazo.xiaogangsale.network.response.SignResponse;
import com.valsazo.xiaogangsale.network.response.TopicListResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.Utility;
import com.valsazo.xiaogangsale.widget.BannerViewPager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	private PullToRefreshScrollView scroll;
	private Button btnSign;
	private Button btnTopic;
	private Button btnHot;
	private Button btnRecomm;
	private ListView lvTopic;
	private BannerViewPager bannerView;

	/**
	 * Created once with null data in initView and reused afterwards; each topic response replaces
	 * its data through setmData, so a refresh swaps the list instead of appending to it.
	 */
	private TopicListAdapter topicAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);

		// Views must be bound before the two requests start, because their callbacks write into
		// scroll, lvTopic and bannerView.
		initView(v);

		getTopicList();
		getBannerList();

		return v;
	}

	/**
	 * All four buttons share this fragment's onClick, which tells them apart by view id, while the
	 * topic rows use their own item listener built on the host activity.
	 */
	public void initView(View v) {
		initTop(v, "小刚特卖");

		scroll = (PullToRefreshScrollView) v.findViewById(R.id.scrollHome);
		btnSign = (Button) v.findViewById(R.id.btnHomeSign);
		btnTopic = (Button) v.findViewById(R.id.btnHomeTopic);
		btnHot = (Button) v.findViewById(R.id.btnHomeHot);
		btnRecomm = (Button) v.findViewById(R.id.btnHomeRecomm);
		bannerView = (BannerViewPager) v.findViewById(R.id.bannerHome);
		lvTopic = (ListView) v.findViewById(R.id.lvHomeTopic);
		btnSign.setOnClickListener(this);
		btnTopic.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnRecomm.setOnClickListener(this);
		lvTopic.setOnItemClickListener(new OnTopicItemClickListener(
				getActivity()));

		scroll.setOnRefreshListener(this);

		// The adapter is attached to lvTopic only in updateView, so the list shows nothing until
		// the first successful topic response.
		topicAdapter = new TopicListAdapter(getActivity(), null);
	}

	/**
	 * The header views are looked up inside v, so the layout passed in must contain
	 * tvTopSearchTitle and llTopSearchBtn.
	 */
	public void initTop(View v, String title) {
		((TextView) v.findViewById(R.id.tvTopSearchTitle)).setText(title);
		v.findViewById(R.id.llTopSearchBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								SearchActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHomeSign:
			// Signing needs a logged-in user; otherwise the login screen opens and no request is
			// sent.
			if (!UserInfoManager.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				sign();
			}
			break;
		case R.id.btnHomeTopic:
			startActivity(new Intent(getActivity(), TopicListActivity.class));
			break;
		case R.id.btnHomeHot:
			goProdList(1);
			break;
		case R.id.btnHomeRecomm:
			goProdList(2);
			break;

		default:
			break;
		}
	}

	/**
	 * 签到
	 */
	public void sign() {
		// The button stays disabled and the dialog open until one of the two callbacks runs, and
		// both undo this first, so the button cannot fire a second sign while one is pending.
		btnSign.setEnabled(false);
		ProgressDialogUtil.showProgressDlg(getActivity(), "签到中");
		// the answer may come after this fragment has left its activity
		final Context context = getActivity().getApplicationContext();
		RequestParams params = new RequestParams();
		// The id goes out as a string, made by appending an empty string to the stored user id.
		params.addBodyParameter("id", UserInfoManager.getUserId(getActivity())
				+ "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_SIGN, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						btnSign.setEnabled(true);
						T.showShort(getActivity(), msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						btnSign.setEnabled(true);
						// If the status is not 200 or the body is empty, the dialog closes and
						// nothing is shown.
						if (resp.statusCode == 200
								&& !TextUtils.isEmpty(resp.result)) {
							SignResponse bean = new Gson().fromJson(resp.result,
									SignResponse.class);
							T.showShort(context, bean.msg);

							// Status "1" means the sign succeeded. bean.data is added to the
							// locally saved needCoin (10 plus 5 saves 15) before the coin screen
							// opens, if this fragment is still shown.
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								UserInfo user = UserInfoManager
										.getUserInfo(context);
								user.needCoin += bean.data;
								UserInfoManager.saveUserInfo(context,
										user);
								if (isAdded()) startActivity(new Intent(getActivity(),
										MyCoinActivity.class));
							}
						}
					}
				});
	}

	/**
	 * 跳转到产品列表
	 * 
	 * @param type
	 *            1热卖，2推荐
	 */
	public void goProdList(int type) {
		Intent it = new Intent(getActivity(), HomeProdListActivity.class);
		it.putExtra("id", type);
		startActivity(it);
	}

	/**
	 * 获取推荐专题列表
	 */
	public void getTopicList() {
		RequestParams params = new RequestParams();
		// isRecommend set to 1 asks only for recommended topics.
		params.addBodyParameter("isRecommend", "1");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_TOPIC_LIST,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// Both callbacks end the pull animation first, so it stops whether the
						// request fails, returns a non-200 status or reports a status other than
						// succeed.
						scroll.onRefreshComplete();
						// getActivity() returns null once the fragment is detached, so the failure
						// toast is shown only while it is attached.
						if (getActivity() != null) {
							T.showShort(getActivity(), msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						scroll.onRefreshComplete();
						if (resp.statusCode == 200
								&& !TextUtils.isEmpty(resp.result)) {
							TopicListResponse bean = new Gson().fromJson(
									resp.result, TopicListResponse.class);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								updateView(bean.data);
							}
						}
					}
				});
	}

	public void updateView(List<TopicInfo> data) {
		// Setting the adapter again after setmData makes the list rebuild its rows, and the height
		// helper then runs on the filled list.
		topicAdapter.setmData(data);
		lvTopic.setAdapter(topicAdapter);
		Utility.setListViewHeightBasedOnChildren(lvTopic);
	}

	/**
	 * 获取广告图列表
	 */
	public void getBannerList() {
		// This request sends no parameters, and a failure is silently ignored: no banner views are
		// created and no message shows.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_BANNER_LIST,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						if (resp.statusCode == 200
								&& !TextUtils.isEmpty(resp.result)) {
							BannerListResponse bean = new Gson().fromJson(
									resp.result, BannerListResponse.class);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								// Views are built from the returned list before rolling starts.
								bannerView.createView(bean.data);
								bannerView.startRoll();
							}
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Rolling pauses and resumes with the fragment; onResume may run before the banner
		// response arrives, in which case startRoll is called before createView.
		bannerView.stopRoll();
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerView.startRoll();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Only the topic list reloads on pull; banners are fetched once per view creation.
		getTopicList();
	}

}
