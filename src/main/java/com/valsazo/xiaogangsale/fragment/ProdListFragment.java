/*
 * Shows a paged product grid with pull-down refresh and pull-up load-more, fed by one of three
 * server queries picked by type. The caller sets the public fields (type, id or searchKey, the
 * sort and stock flags) and then calls getProdList, because nothing here starts a load on its own.
 * Every query posts pageNo and pageSize and shares CallBack, which stops the pull indicator and
 * hands results to updateProdList. That method replaces the adapter on page 1, appends on later
 * pages, and advances pageNo so the next pull-up asks for the following page.
 */
package com.valsazo.xiaogangsale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.adapter.ProdGridAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.response.ProdListResponse;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 商品列表
 *
 */
public class ProdListFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<GridView> {
    /**
     * The three type values picked between in getProdList; any other type makes it do nothing.
     */
    public static final int TYPE_CATEGORY_PROD = 1;

    public static final int TYPE_SEARCH_PROD = 2;

    public static final int TYPE_TOPIC_PROD = 3;

    /**
     * Sent as categoryId for the category type and as topicId for the topic type; the search query
     * ignores it.
     */
    public int id; // 类别或特卖的ID

    public String searchKey;// 搜索关键字

    public int type; // 获取哪种商品

    /**
     * The next page to request. It starts at 1, rises by one after each successful load, and goes
     * back to 1 on pull-down.
     */
    public int pageNo = 1;

    private int pageSize = 20;

    public boolean priceOrder; // true为降序，false为升序

    /**
     * These sort flags, like isStock, reach the server only for the search type.
     */
    public boolean saleOrPrice; // false为用priceOrder排序， true 为用saleOrder排序

    public boolean saleOrder; // true为升序，false为降序

    /**
     * Sends isStock=1 only when true; otherwise the parameter is left out.
     */
    public boolean isStock; // 仅显示还有库存的商品

    private ProdGridAdapter adapter;

    private PullToRefreshGridView pgvProd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_prod_list, container, false);
        initView(root);
        return root;
    }

    public void initView(View root) {

        // The inflated layout's root is itself the PullToRefreshGridView. Mode BOTH enables both
        // pull-down and pull-up.
        pgvProd = (PullToRefreshGridView) root;
        pgvProd.setMode(PullToRefreshBase.Mode.BOTH);
        pgvProd.setOnRefreshListener(this);
    }

    public void getProdList() {
        // The topic type turns pulling off before loading, so a topic list shows only the first
        // page it gets.
        switch (type) {
            case TYPE_CATEGORY_PROD:
                getCategoryProdList();
                break;
            case TYPE_SEARCH_PROD:
                getSearchProdList();
                break;
            case TYPE_TOPIC_PROD:
                pgvProd.setMode(PullToRefreshBase.Mode.DISABLED);
                getTopicProdList();
                break;
            default:
                break;
        }
    }

    /**
     * 获取分类下的商品列表
     */
    private void getCategoryProdList() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("categoryId", id + "");
        params.addBodyParameter("memberId", UserInfoManager.getUserId(getActivity()) + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstant.URL_CATEGORY_PROD_LIST, params,
                new CallBack());
    }

    /**
     * 获取特卖的商品列表
     */
    private void getTopicProdList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("topicId", id + "");
        params.addBodyParameter("memberId", UserInfoManager.getUserId(getActivity()) + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstant.URL_TOPIC_PROD_LIST, params,
                new CallBack());
    }

    /**
     * 搜索商品
     */
    private void getSearchProdList() {
        // A null or empty key sends no request at all.
        if (!TextUtils.isEmpty(searchKey)) {
            RequestParams params = new RequestParams("utf-8");
            params.addBodyParameter("searchKey", searchKey);
            params.addBodyParameter("memberId", UserInfoManager.getUserId(getActivity()) + "");
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            if (isStock) {
                params.addBodyParameter("isStock", "1");
            }

            // The two flags read true in opposite ways. For example, saleOrPrice true with
            // saleOrder true sends saleCountOrder=asc, while saleOrPrice false with priceOrder
            // true sends priceOrder=desc.
            if (saleOrPrice) { // 按销量排序
                params.addBodyParameter("saleCountOrder", saleOrder ? "asc" : "desc");
            } else { // 按价格排序
                params.addBodyParameter("priceOrder", priceOrder ? "desc" : "asc");
            }

            HttpUtils util = new HttpUtils();
            // Search posts to the same category list URL, with searchKey in place of categoryId.
            util.send(HttpRequest.HttpMethod.POST, NetConstant.URL_CATEGORY_PROD_LIST, params,
                            new CallBack());
        }
    }

    /**
     * 更新商品列表
     *
     * @param data
     */
    public void updateProdList(List<ProdInfo> data) {
        // Skips the update if the fragment has been detached before the response arrives, since
        // the adapter needs the Activity.
        if (getActivity() == null) {
            return;
        }
        // A null adapter also takes this branch, so the first successful load always creates one
        // even when pageNo is above 1. Example: page 1 sets the adapter and pageNo becomes 2; a
        // pull-up fetches page 2, appends it, and pageNo becomes 3.
        if (pageNo == 1 || adapter == null) {
            adapter = new ProdGridAdapter(getActivity(), data);
            pgvProd.setAdapter(adapter);
        } else if (pageNo > 1) {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        // Advances even when the page came back empty.
        pageNo++;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        pageNo = 1;
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refresh();
    }

    private void refresh() {
        getProdList();
    }

    /**
     * Shared by all three queries. Both paths call onRefreshComplete so the pull indicator stops;
     * a non-200 status or an empty body does nothing further.
     */
    private class CallBack extends RequestCallBack<String> {

        @Override
        public void onFailure(HttpException e, String msg) {
            pgvProd.onRefreshComplete();
            T.showShort(getActivity(), msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> resp) {
            pgvProd.onRefreshComplete();
            if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
                ProdListResponse bean = new Gson().fromJson(resp.result, ProdListResponse.class);
                if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null) {
                    updateProdList(bean.data.result);
                } else {
                    T.showShort(getActivity(), bean.msg);
                }
            }
        }
    }

}
