/*
 * Shows the list of sale topics fetched from the server. The caller sets isRecommend and calls
 * getTopicList once the view exists, because loading does not start here. Taps on items go to
 * OnTopicItemClickListener. Each successful response replaces the adapter outright, and the list
 * height is then recomputed from the new rows.
 */
package com.valsazo.xiaogangsale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.adapter.TopicListAdapter;
import com.valsazo.xiaogangsale.listener.OnTopicItemClickListener;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.network.response.TopicListResponse;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 特卖列表
 *
 */
public class TopicListFragment extends Fragment {

    /**
     * 0 leaves the isRecommend parameter out of the request; any other value is sent as it is.
     */
    public int isRecommend;

    private ListView lvTopic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);
        init(root);

        return root;
    }

    public void init(View root) {
        // The inflated layout's root is itself the ListView.
        lvTopic = (ListView) root;
        lvTopic.setOnItemClickListener(new OnTopicItemClickListener(getActivity()));
    }

    /**
     * Network failures show the library message. A non-200 status, an empty body or a non-success
     * status leaves the list unchanged and shows nothing.
     */
    public void getTopicList() {
        RequestParams params = new RequestParams();
        if (isRecommend != 0) {
            params.addBodyParameter("isRecommend", isRecommend + "");
        }
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, NetConstant.URL_TOPIC_LIST, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        T.showShort(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
                            TopicListResponse bean = new Gson().fromJson(resp.result,
                                    TopicListResponse.class);
                            if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
                                updateView(bean.data);
                            }
                        }
                    }
                });
    }

    public void updateView(List<TopicInfo> data) {
        lvTopic.setAdapter(new TopicListAdapter(getActivity(), data));
        // Called after setAdapter so the height is worked out from the new adapter's rows.
        Utility.setListViewHeightBasedOnChildren(lvTopic);
    }
}
