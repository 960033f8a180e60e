/*
 * Shows the user's saved products as a paged list with pull-to-refresh at both ends. pageNo holds
 * the next page to request: pulling down resets it to 1 and replaces the list, pulling up asks for
 * the current page and appends it. Each successful load moves pageNo forward by one. Tapping a row
 * is handled by OnProdItemClickListener.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.widget.ListView;

import com.valsazo.xiaogangsale.adapter.CollectListAdapter;
import com.valsazo.xiaogangsale.listener.OnProdItemClickListener;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.response.ProdListResponse;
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
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lvCollect;//收藏列表
	private CollectListAdapter adapter;
	/**
	 * Next page to request; starts at 1 and is advanced only by updateView, so a failed request
	 * retries the same page on the next pull.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		initTop();
		initView();
		getCollectList(pageNo, pageSize);
	}
	
	public void initTop(){
		initTopBar("我的收藏");
	}
	
	public void initView(){
		lvCollect = (PullToRefreshListView) findViewById(R.id.lvMyCollect);
		// BOTH turns on pull-down (reload from page 1) and pull-up (load the next page).
		lvCollect.setMode(PullToRefreshBase.Mode.BOTH);
		lvCollect.setOnRefreshListener(this);
		lvCollect.setOnItemClickListener(new OnProdItemClickListener(this));
	}
	
	/**
	 * 获取收藏数据
	 */
	public void getCollectList(int pageNo,int pageSize){
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this)+"");
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_COLLECT_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				// Ends the refresh animation on failure as well, so the pull indicator never stays
				// stuck.
				lvCollect.onRefreshComplete();
				T.showShort(MyCollectActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				lvCollect.onRefreshComplete();
				if(resp.statusCode==200 && resp.result!=null){
					ProdListResponse bean = new Gson().fromJson(resp.result, ProdListResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						if(bean.data!=null){
							updateView(bean.data.result);
						}
					}else{
						// Unlike the other branches, a non-success status shows the server's msg
						// to the user.
						T.showShort(MyCollectActivity.this, bean.msg);
					}
				}
			}
			
		});
	}
	
	public void updateView(List<ProdInfo> list){
		// Example: the first load creates the adapter and pageNo goes from 1 to 2. A pull-up then
		// asks for page 2, appends those rows and pageNo becomes 3. A pull-down sets pageNo back
		// to 1, so the next reply builds a fresh adapter.
		if(pageNo==1 || adapter==null){
			adapter = new CollectListAdapter(this, list);
			lvCollect.setAdapter(adapter);
		}else{
			if(pageNo>1){
				adapter.getmData().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
		// Runs after every successful load, whether rows were replaced or appended.
		pageNo++;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		getCollectList(pageNo, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No reset here: the request is for the page that updateView last advanced to.
		getCollectList(pageNo, pageSize);
	}
	
}
