/*
 * Fetches the list of topics with a parameterless POST as soon as the screen is created and binds
 * the result to a ListView. Row taps are handled by OnTopicItemClickListener. A network failure
 * shows the library's message. A reply that is not 200, is empty, or has a non-success status
 * leaves the list as it was, with no notice.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.valsazo.xiaogangsale.adapter.TopicListAdapter;
import com.valsazo.xiaogangsale.listener.OnTopicItemClickListener;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.network.response.TopicListResponse;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 专题列表
 *
 */
public class TopicListActivity extends BaseTopActivity {

	private ListView lvTopic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		
		initView();
		getTopicList();
	}

	public void initView() {
		initTopBar("刚需专题");
		lvTopic = (ListView) findViewById(R.id.lvTopic);
		lvTopic.setOnItemClickListener(new OnTopicItemClickListener(this));
	}
	
	/**
	 * 获取专题列表
	 */
	public void getTopicList(){
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_TOPIC_LIST, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(TopicListActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				if(resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)){
					TopicListResponse bean = new Gson().fromJson(resp.result, TopicListResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						updateView(bean.data);
					}
				}
			}
		});
	}
	
	/**
	 * Each call builds a new adapter, so the list is replaced, not merged.
	 */
	public void updateView(List<TopicInfo> data) {
		TopicListAdapter adapter = new TopicListAdapter(this, data);
		lvTopic.setAdapter(adapter);
	}
}
