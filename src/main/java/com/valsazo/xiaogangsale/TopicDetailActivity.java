/*
 * Shows one topic's header (image, name, remark, counters, days left) from the TopicInfo passed in
 * the intent, then loads that topic's products into a grid. initView must run first, because
 * getTopicProdList reads the topic field. The sale-order and price-order rows and the in-stock
 * checkbox only change the four public flags and then call getTopicProdList again, so the flags
 * act as the query state for every reload. The top-right button shares the topic through the
 * OnekeyShare instance created in onCreate.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsazo.xiaogangsale.adapter.ProdGridAdapter;
import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.manager.ImageLoadManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.network.response.ProdListResponse;
import com.valsazo.xiaogangsale.util.DateUtil;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 专题详情
 *
 */
public class TopicDetailActivity extends BaseTopActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView ivPic;
	private MyGridView gvProd;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvRemark;
	private TextView tvCollect;
	private TextView tvShare;
	private TextView tvComment;
	private LinearLayout llSaleOrder,llPriceOrder;
	private CheckBox cbStock;
	
	/**
	 * Read from the "info" intent extra in initView; the header and every product request depend
	 * on it.
	 */
	private TopicInfo topic;
	/**
	 * Flips on each tap of the sale-order row; true sends "asc" for saleCountOrder.
	 */
	public boolean saleOrder;
	/**
	 * Flips on each tap of the price-order row; true sends "desc" for priceOrder.
	 */
	public boolean priceOrder;
	/**
	 * Chooses which single sort parameter is sent: true for sale count, false (the initial value)
	 * for price.
	 */
	public boolean saleOrPrice;
	/**
	 * Mirrors the stock checkbox; when true the request adds isStock=1.
	 */
	public boolean isStock;
	
	private OnekeyShare oks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		
		initView();
		getTopicProdList();
		
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
	}

	public void initView() {
		initTopBar("专题详情");
		btnTopRight2.setVisibility(View.VISIBLE);
		btnTopRight2.setBackgroundResource(R.drawable.ic_share);
		btnTopRight2.setOnClickListener(this);
		
		topic = (TopicInfo) getIntent().getSerializableExtra("info");
		ivPic = (ImageView) findViewById(R.id.ivTopicDetailPic);
		tvName = (TextView) findViewById(R.id.tvTopicDetailName);
		tvTime = (TextView) findViewById(R.id.tvTopicDetailTime);
		tvRemark = (TextView) findViewById(R.id.tvTopicDetailRemark);
		tvCollect = (TextView) findViewById(R.id.tvTopicDetailCollect);
		tvShare = (TextView) findViewById(R.id.tvTopicDetailShare);
		tvComment = (TextView) findViewById(R.id.tvTopicDetailComment);
		gvProd = (MyGridView) findViewById(R.id.gvTopicDetail);
		cbStock = (CheckBox) findViewById(R.id.cbSearchStock);
		llSaleOrder = (LinearLayout) findViewById(R.id.llSearchSaleOrder);
		llPriceOrder = (LinearLayout) findViewById(R.id.llSearchPriceOrder);
		
		ImageLoadManager.getInstance(this).displayImage(NetConstant.HOST + topic.img, ivPic);
		tvName.setText(topic.name);
		tvRemark.setText(topic.remark);
		tvCollect.setText(topic.collectCount + "");
		tvShare.setText(topic.shareCount + "");
		tvComment.setText(topic.commentCount + "");
		// Days left are rounded up. For example, 1.5 days to endTime gives (int) 1 + 1 = "2天后结束",
		// and 10 minutes left gives 0 + 1 = 1.
		long startDay = System.currentTimeMillis();
		long endDay = DateUtil.StringToLong(topic.endTime, "yyyy-MM-dd HH:mm:ss");
		if(startDay >= endDay){
			tvTime.setText("已结束");
		}else{
			int day = (int) ((endDay - startDay) / (1000*60*60*24)) + 1;
			tvTime.setText(day + "天后结束");
		}
		
		llSaleOrder.setOnClickListener(this);
		llPriceOrder.setOnClickListener(this);
		cbStock.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Always asks for page 1 with up to 150 items. Each call replaces the grid's adapter with the
	 * new result rather than appending to it.
	 */
	private void getTopicProdList(){
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("topicId", topic.id + "");
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this) + "");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "150");
		if(isStock){
			params.addBodyParameter("isStock", "1");
		}
		// On first load both flags are false, so the products are sorted by price with
		// priceOrder=asc.
		if(saleOrPrice){
			params.addBodyParameter("saleCountOrder", saleOrder ? "asc" : "desc");
		}else{
			params.addBodyParameter("priceOrder", priceOrder ? "desc" : "asc");
		}
		
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_TOPIC_PROD_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(TopicDetailActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// A non-200 status or an empty body closes the dialog and shows nothing. A failed
				// status or null data shows the server's msg instead.
				if(resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)){
					ProdListResponse bean = new Gson().fromJson(resp.result, ProdListResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null){
						updateProdList(bean.data.result);
					}else{
						T.showShort(TopicDetailActivity.this, bean.msg);
					}
				}
			}
		});
	}
	
	public void updateProdList(List<ProdInfo> data) {
		ProdGridAdapter adapter = new ProdGridAdapter(this, data);
		gvProd.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each sort row keeps its own toggle. After switching from sale to price and back, the
		// sale direction continues from where it was.
		case R.id.llSearchSaleOrder:
			saleOrPrice = true;
			saleOrder = !saleOrder;
			getTopicProdList();
			break;
		case R.id.llSearchPriceOrder:
			saleOrPrice = false;
			priceOrder = !priceOrder;
			getTopicProdList();
			break;
		case R.id.btnTopRight2:
			if(topic != null){
				// The share text joins the topic name with the shared content from
				// CusSvrInfoManager.
				oks.setText("我正在使用小刚特卖的" + topic.name + "专题购买商品。" + CusSvrInfoManager.getInstance().getShareContent());
				oks.show(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every check or uncheck reloads the list straight away.
		isStock = isChecked;
		getTopicProdList();
	}
}
