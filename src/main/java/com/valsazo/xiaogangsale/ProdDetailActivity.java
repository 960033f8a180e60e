/*
 * Shows one product, chosen by the "id" intent extra. onCreate binds the views, then getProdDetail
 * posts the member and product ids and passes the parsed reply to updateView, which fills the
 * text, the rolling banner, the spec-attribute rows and the detail images. Each attribute row
 * reports a pick through onPick, which finds the spec whose name holds every picked value and
 * copies its stock, prices and id into the shared shopBagBean. addShopBag then completes that bean
 * with product fields and hands it to ShopBagManager, refusing while the shown stock is zero.
 */
package com.valsazo.xiaogangsale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsazo.xiaogangsale.adapter.SpecAttrGridAdapter;
import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.manager.ImageLoadManager;
import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdImgInfo;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.bean.ProdSpecAttr;
import com.valsazo.xiaogangsale.network.bean.ProdSpecInfo;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.network.bean.SpecAttrItem;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.network.response.ProdDetailResponse;
import com.valsazo.xiaogangsale.util.Arith;
import com.valsazo.xiaogangsale.util.BitmapTool;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.widget.BannerViewPager;
import com.valsazo.xiaogangsale.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProdDetailActivity extends Activity implements View.OnClickListener,
		SpecAttrGridAdapter.OnSpecAttrPickedCallback {
	// content
	private BannerViewPager bannerShow;
	private TextView tvTitle, tvSubTitle, tvPrice, tvOriginal, tvTotal, tvSale, tvDesc;
	private LinearLayout llSpecAttr, llComment, llDetail;

	private Button btnBack, btnShare, btnBuy, btnCart;
	private RelativeLayout rlBanner;
	private CheckBox cbCollect;
	private OnekeyShare oks;
	
	/**
	 * Product id read from the intent, 0 when the extra is missing; it is sent with the detail and
	 * collect requests and copied into the bag entry.
	 */
	private int id;

	/**
	 * One adapter per attribute row, in server order; onPick matches a spec only when every
	 * adapter's picked value appears in its name. Null until initSpecAttr gets at least one
	 * attribute.
	 */
	private List<SpecAttrGridAdapter> specAttrAdapters;
	/**
	 * Last successful detail reply, null until it arrives; read later by share, onPick and
	 * addShopBag.
	 */
	private ProdDetailResponse.ProdDetailBean prodDetailBean;

	/**
	 * Filled in two steps: onPick sets the spec id, spec name and price of the matched spec, and
	 * addShopBag adds the product id, image, name, quantity and freight. The same instance is
	 * passed on every add.
	 */
	private ShopBagBean shopBagBean = new ShopBagBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prod_detail);
		// ShareSDK is set up with this context before the share helper is built; the helper is
		// kept and reused by the share button.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Views are bound before the request starts, because its callback writes into them.
		initView();
		getProdDetail();
	}

	public void initView() {
		id = getIntent().getIntExtra("id", 0);
		btnBack = (Button) findViewById(R.id.btnProdDetailBack);
		btnShare = (Button) findViewById(R.id.btnProdDetailShare);

		rlBanner = (RelativeLayout) findViewById(R.id.rlProdDetailBanner);
		bannerShow = (BannerViewPager) findViewById(R.id.bannerProdDetail);
		tvTitle = (TextView) findViewById(R.id.tvProdDetailTitle);
		tvSubTitle = (TextView) findViewById(R.id.tvProdDetaiSublTitle);
		tvPrice = (TextView) findViewById(R.id.tvProdDetailPrice);
		tvOriginal = (TextView) findViewById(R.id.tvProdDetailOriginal);
		tvTotal = (TextView) findViewById(R.id.tvProdDetailTotal);
		tvSale = (TextView) findViewById(R.id.tvProdDetailSale);
		tvDesc = (TextView) findViewById(R.id.tvProdDetailDesc);
		llSpecAttr = (LinearLayout) findViewById(R.id.llProdDetailSpecAttr);
		llComment = (LinearLayout) findViewById(R.id.llProdDetailComment);
		llDetail = (LinearLayout) findViewById(R.id.llProdDetail);
		btnCart = (Button) findViewById(R.id.btnProdDetailCart);
		btnBuy = (Button) findViewById(R.id.btnProdDetailBuy);

		cbCollect = (CheckBox) findViewById(R.id.cbProdDetailCollect);

		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnCart.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		llComment.setOnClickListener(this);
		cbCollect.setOnClickListener(this);
		// Setting the height to the screen width in pixels makes the banner area square.
		rlBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BitmapTool.getScreenWidthPX(this)));
	}

	public void getProdDetail() {
		// The dialog is dismissed in both callbacks; a reply that is not 200 or has an empty body
		// leaves the screen unfilled and shows no message.
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this) + "");
		params.addBodyParameter("productId", id + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_PROD_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(ProdDetailActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ProgressDialogUtil.dismissProgressDlg();
				if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
					ProdDetailResponse bean = new Gson().fromJson(response.result, ProdDetailResponse.class);
					// A success status with null data also falls to the else branch and shows the
					// server message.
					if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null) {
						updateView(bean.data);
					} else {
						T.showShort(ProdDetailActivity.this, bean.msg);
					}
				}
			}
		});
	}

	public void updateView(ProdDetailResponse.ProdDetailBean data) {
		prodDetailBean = data;
		cbCollect.setChecked(data.isCollect == 1);// 1 已收藏，0 未收藏。

		// 基本信息
		initProdInfo(data.product);
		// 轮播图
		initShowImg(data.showImg);
		// 规格属性
		initSpecAttr(data.specAttr);
		// 详情图
		initDetailImg(data.detailImg);
		// 描述
		if (data.productAttr != null && data.productAttr.size() > 0) {
			// Only the first product attribute's value is shown as the description; any others are
			// ignored.
			tvDesc.setText(data.productAttr.get(0).val);
		}
	}

	private void initProdInfo(ProdInfo product) {
		if (product != null) {
			tvTitle.setText(product.title);
			tvPrice.setText(product.price + "");
			tvOriginal.setText(product.originalPrice + "");
			// setFlags replaces every paint flag, so only strike-through and anti-aliasing stay
			// set on the original price.
			tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// Stock starts at 0 until onPick finds a matching spec; addShopBag refuses while this
			// text reads 0.
			tvTotal.setText("0");
			tvSale.setText(product.saleCount + "");
			tvSubTitle.setText(product.subTitle);
		}

	}

	private void initShowImg(List<ProdImgInfo> showImg) {
		if (showImg != null && showImg.size() > 0) {
			for (ProdImgInfo item : showImg) {
				item.imgPath = item.imgUrl;
			}
			bannerShow.createView(showImg);
			// Taps on the banner are turned off before rolling starts; onPause and onResume later
			// stop and restart the roll.
			bannerShow.isClickable = false;
			bannerShow.startRoll();
		}
	}

	private void initDetailImg(List<ProdImgInfo> detailImg) {
		if (detailImg != null && detailImg.size() > 0) {
			for (ProdImgInfo item : detailImg) {
				// Each ImageView is added before its bitmap arrives, so the images keep server
				// order whatever order they load in.
				final ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				llDetail.addView(img);
				// URLs are built by prefixing NetConstant.HOST to imgUrl; a failed or cancelled
				// load leaves its empty view in place.
				ImageLoadManager.getInstance(this).loadImage(NetConstant.HOST + item.imgUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
						// Keeps the aspect ratio at full screen width: a 600x900 bitmap on a
						// 1080px screen gives a ratio of 1.5 and a height of 1620; the cast drops
						// any fraction.
						double h = bm.getHeight();
						double w = bm.getWidth();
						double ratio = Arith.div(h, w);
						int height = (int) Arith.mul(BitmapTool.getScreenWidthPX(ProdDetailActivity.this), ratio);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
						img.setLayoutParams(lp);
						img.setImageBitmap(bm);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
	}

	private void initSpecAttr(List<ProdSpecAttr> specAttr) {
		// Cleared first so that a repeated updateView does not stack duplicate rows.
		llSpecAttr.removeAllViews();
		if (specAttr != null && specAttr.size() > 0) {
			specAttrAdapters = new ArrayList<SpecAttrGridAdapter>();
			for (ProdSpecAttr item : specAttr) {
				View layout = LayoutInflater.from(this).inflate(R.layout.layout_prod_spec_attr, null);
				llSpecAttr.addView(layout);
				((TextView) layout.findViewById(R.id.tvProdSpecAttrKey)).setText(item.key);
				// Values are split on "|": "S|M|L" gives three items S, M and L, and an empty
				// value gives a single empty item.
				String[] vals = item.val.split("\\|");
				List<SpecAttrItem> data = new ArrayList<SpecAttrItem>();
				for (int i = 0; i < vals.length; i++) {
					SpecAttrItem attr = new SpecAttrItem(vals[i]);
					data.add(attr);
				}
				SpecAttrGridAdapter adapter = new SpecAttrGridAdapter(this, data);
				// The first value is marked checked both on its item and in the adapter's picked
				// value, so every row starts with a choice and onPick can match at once.
				if (adapter.getCount() > 0) {
					SpecAttrItem attr = data.get(0);
					attr.isChecked = true;
					
					adapter.setAttrVal(attr.val);
				}
				adapter.setOnSpecAttrPickedCallback(this);
				((MyGridView) layout.findViewById(R.id.gvProdSpecAttrVal)).setAdapter(adapter);
				specAttrAdapters.add(adapter);
			}
			
			// 首次进入调用一次
			onPick();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		bannerShow.stopRoll();
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerShow.startRoll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProdDetailBack:
			finish();
			break;
		case R.id.btnProdDetailShare:
			if (prodDetailBean != null && prodDetailBean.product != null) {
				// Share text is a fixed sentence, the product title and the share content from
				// CusSvrInfoManager; nothing happens before the detail has loaded.
				oks.setText("我正在使用小刚特卖，购买" + prodDetailBean.product.title + "。" + CusSvrInfoManager.getInstance().getShareContent());
				oks.show(this);
			}
			break;
		case R.id.llProdDetailComment:
			Intent it = new Intent(this, MyShowOrderActivity.class);
			it.putExtra("id", id);
			// Passes the product id together with the FROM_PRODUCT origin flag.
			it.putExtra("from", MyShowOrderActivity.FROM_PRODUCT);
			startActivity(it);
			break;
		case R.id.btnProdDetailBuy:
			// Guests are sent to the login screen and nothing is added.
			if (!UserInfoManager.isLogin(ProdDetailActivity.this)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				addShopBag();
			}
			break;
		case R.id.btnProdDetailCart:
			if (!UserInfoManager.isLogin(ProdDetailActivity.this)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, ShoppingBagActivity.class));
			}
			break;
		case R.id.cbProdDetailCollect:
			if (!UserInfoManager.isLogin(ProdDetailActivity.this)) {
				// The checkbox has already flipped on the tap, so toggle undoes it for a guest
				// before the login screen opens.
				cbCollect.toggle();
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				collect();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPick() {
		// 设置剩余数为0
		tvTotal.setText("0");
		
		// Walks the specs in server order. With picks M and 黑色, "白色 L" fails because 白色 was not
		// picked, and "黑色 M" matches. A row with no picked value blocks every match. With no
		// match, stock stays 0 while the price, texts and bean keep their earlier values.
		for (ProdSpecInfo item : prodDetailBean.spec) {
			boolean isMatch = true;
			for (SpecAttrGridAdapter adapter : specAttrAdapters) {
				// specName lists one value of each attribute, split by spaces: "白色 L"
				if (TextUtils.isEmpty(adapter.getAttrVal())
						|| !Arrays.asList(item.specName.split("\\s+")).contains(adapter.getAttrVal())) {
					isMatch = false;
					break;
				}
			}
			
			if (isMatch) {
				tvTotal.setText(item.totals + "");
				tvPrice.setText(item.price + "");
				tvOriginal.setText(item.originalPrice + "");
				tvSale.setText(item.saleCount + "");

				shopBagBean.productSpecId = item.id;
				shopBagBean.productSpec = item.specName;
				shopBagBean.price = item.price;
				// Returning stops at the first matching spec.
				return;
			}

		}
	}

	/**
	 * 收藏
	 */
	public void collect() {
		// 接口
		RequestParams params = new RequestParams();
		// Sends the same ids as the detail request; the checkbox already shows the new state.
		params.addBodyParameter("memberId", UserInfoManager.getUserId(ProdDetailActivity.this) + "");
		params.addBodyParameter("productId", id + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_COLLECT_PROD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
					BaseResponse bean = new Gson().fromJson(response.result, BaseResponse.class);
					// A non-success status flips the checkbox back and shows the server message; a
					// reply that is not 200 or has an empty body leaves the new state.
					if (!NetConstant.STATUS_SUCCEED.equals(bean.status)) {
						cbCollect.toggle();
						T.showShort(ProdDetailActivity.this, bean.msg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also flips the checkbox back.
				cbCollect.toggle();
				T.showShort(ProdDetailActivity.this, msg);
			}
		});
	}

	/**
	 * 加入购物车
	 */
	public void addShopBag() {
		// Stock is read back from the text onPick wrote, so a spec with no match or no stock
		// blocks the add.
		if (Integer.valueOf(tvTotal.getText().toString()) <= 0) {
			T.showShort(ProdDetailActivity.this, "当前规格商品库存为0，请选择其他颜色或尺码");
		} else {
			shopBagBean.productId = id;
			shopBagBean.productImg = prodDetailBean.product.img;
			shopBagBean.productName = prodDetailBean.product.title;
			// Each tap adds exactly one unit of the selected spec.
			shopBagBean.quantity = 1;
			shopBagBean.freight = prodDetailBean.product.transCost;

			// The shared bean is handed over with both the spec fields and the product fields
			// filled in.
			ShopBagManager.getInstance(this).add(shopBagBean);
			T.showShort(this, "已添加到购物袋");
		}
	}
}
