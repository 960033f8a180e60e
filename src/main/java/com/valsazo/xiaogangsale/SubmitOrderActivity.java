/*
 * Builds and submits an order for the items handed over from the shopping bag, then starts
 * payment. onCreate reads the items and the goods total, adds the largest item freight and fetches
 * the user's default receiving address. It also wires controls that let the user swap the address,
 * choose a payment method and apply coin credit. submit() serializes the order, encrypts it and
 * posts it. On a success status it sets RESULT_OK, charges the used coins against the locally
 * stored user info and dispatches to the payment path chosen by payMethod, and both payment
 * outcomes end on MyOrderActivity.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.adapter.OrderProdListAdapter;
import com.valsazo.xiaogangsale.alipay.AliPayHelper;
import com.valsazo.xiaogangsale.manager.Constant;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.network.bean.SubmitOrderStr;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.network.response.ReceiveAddrListResponse;
import com.valsazo.xiaogangsale.network.response.SubmitOrderResponse;
import com.valsazo.xiaogangsale.util.Arith;
import com.valsazo.xiaogangsale.util.DesUtil;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;
import com.valsazo.xiaogangsale.util.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.sourceforge.WxPayHelper;

public class SubmitOrderActivity extends BaseTopActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		AliPayHelper.PayCompleteCallback {
	
	private static final int REQ_PICK_RECE_ADDR = 0x100;
	private static final int REQ_PICK_PAY_METHOD = 0x101;
	
	private ListView lvProd;
	private TextView tvCount;
	private TextView tvTotal;
	private CheckBox cbCoin;
	private TextView tvCoin;
	private LinearLayout llPickAddr;
	private TextView tvConsignee;
	private TextView tvAddr;
	private TextView tvPhone;
	private EditText edMemo;
	private TextView tvPrice;
	private Button btnSubmit;
	private TextView tvPayMethod;
	private LinearLayout llPayMethod;
	private LinearLayout llFreight;
	private TextView tvFreight;

	private List<ShopBagBean> prodList;
	private ReceiveAddr addr;
	/**
	 * Goods total from the bag. initView adds freight to it once, so from then on it is the order
	 * total before coins.
	 */
	private double totalPrice;
	/**
	 * Order total minus applied coins. It may go below zero while coins are applied, so that
	 * unchecking restores it exactly.
	 */
	private double realPrice;
	private double freight;
	/**
	 * Coins sent as bean.point; 0 unless the coin box is checked.
	 */
	private int useNeedCoin;
	private double amountPaid;
	private String payMethod;
	
	private AliPayHelper pay;
	private WxPayHelper wxPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// Order matters: getIntentData must run before initView, which reads prodList and freight.
		getIntentData();
		initView();
		getDefaultReceAddr();
	}

	public void getIntentData() {
		prodList = (List<ShopBagBean>) TransferTempDataUtil.getInstance().getData();
		// The list is read from the shared holder before recycle() is called on it.
		TransferTempDataUtil.getInstance().recycle();
		totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
		pay = new AliPayHelper(this);
		pay.setPayCallback(this);
		wxPay = new WxPayHelper(this);
		
		// Freight is the largest single item freight, not a sum: items with freight 5, 8 and 0
		// give 8.
		for (ShopBagBean item : prodList) {
			if (item.freight > freight) {
				freight = item.freight;
			}
		}
	}

	public void initView() {
		initTopBar("提交订单");
		lvProd = (ListView) findViewById(R.id.lvSubmitOrderProd);
		tvCount = (TextView) findViewById(R.id.tvSubmitOrderCount);
		tvTotal = (TextView) findViewById(R.id.tvSubmitOrderTotal);
		cbCoin = (CheckBox) findViewById(R.id.cbSubmitOrderCoin);
		tvCoin = (TextView) findViewById(R.id.tvSubmitOrderCoin);
		llPickAddr = (LinearLayout) findViewById(R.id.llSubmitOrderPickAddr);
		tvConsignee = (TextView) findViewById(R.id.tvSubmitOrderConsignee);
		tvAddr = (TextView) findViewById(R.id.tvSubmitOrderAddr);
		tvPhone = (TextView) findViewById(R.id.tvSubmitOrderPhone);
		edMemo = (EditText) findViewById(R.id.edSubmitOrderMemo);
		tvPrice = (TextView) findViewById(R.id.tvSubmitOrderPrice);
		btnSubmit = (Button) findViewById(R.id.btnSubmitOrder);
		llPayMethod = (LinearLayout) findViewById(R.id.llSubmitPayMehtod);
		tvPayMethod = (TextView) findViewById(R.id.tvSubmitPayMethod);
		llFreight = (LinearLayout) findViewById(R.id.llSubmitOrderFreight);
		tvFreight = (TextView) findViewById(R.id.tvSubmitOrderFreight);

		lvProd.setAdapter(new OrderProdListAdapter<>(this, prodList));
		Utility.setListViewHeightBasedOnChildren(lvProd);
		tvCount.setText(prodList.size() + "");
		// tvTotal shows the goods total before freight is added on the next line. For example, 42
		// of goods and 8 of freight show 42 here and 50 as the price.
		tvTotal.setText(totalPrice + "");
		totalPrice = Arith.add(totalPrice, freight);
		realPrice = totalPrice;
		tvPrice.setText(totalPrice + "");
		tvFreight.setText(freight + "");
		tvCoin.setText("可抵用" + UserInfoManager.getUserInfo(this).needCoin + "元");
		if (freight <= 0) {
			llFreight.setVisibility(View.GONE);
		}
		// The first entry of Constant.PAY_METHODS is the default, and submit compares payMethod
		// against this array to pick the payment path.
		payMethod = Constant.PAY_METHODS[0];
		tvPayMethod.setText(payMethod);

		cbCoin.setOnCheckedChangeListener(this);
		llPickAddr.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		llPayMethod.setOnClickListener(this);
	}

	/**
	 * 获取默认的收货地址
	 */
	public void getDefaultReceAddr() {
		ProgressDialogUtil.showProgressDlg(this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this) + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_RECEIVE_ADDR,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(SubmitOrderActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						// A non-200 or empty response only dismisses the dialog, and addr stays
						// null until the user picks one.
						if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
							ReceiveAddrListResponse bean = new Gson().fromJson(resp.result,
									ReceiveAddrListResponse.class);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null) {
								for (ReceiveAddr item : bean.data) {
									// Only the first address with isDefault == 1 is shown. If none
									// is marked, addr stays null and submit refuses to send.
									if (item.isDefault == 1) {
										updateAddrView(item);
										break;
									}
								}
							} else {
								T.showShort(SubmitOrderActivity.this, bean.msg);
							}
						}
					}

				});
	}

	public void updateAddrView(ReceiveAddr addr) {
		this.addr = addr;
		tvConsignee.setText(addr.consignee);
		tvAddr.setText(addr.areaFullName + " " + addr.address);
		tvPhone.setText(addr.phone);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Applying coins subtracts the user's needCoin from realPrice. If the result is zero or
		// less, the shown price is 0 and useNeedCoin is cut to the order total rounded up.
		// Example: a total of 30.5 with 50 coins gives realPrice -19.5, price 0 and useNeedCoin
		// 31, while 10 coins give realPrice 20.5 and useNeedCoin 10. Unchecking adds needCoin
		// back, so -19.5 returns to 30.5.
		double price = realPrice;
		if (isChecked) {
			useNeedCoin = UserInfoManager.getUserInfo(this).needCoin;
			realPrice = Arith.sub(realPrice, useNeedCoin);
			if (realPrice <= 0) {
				price = 0;
				useNeedCoin = (int) Math.ceil(totalPrice);
			} else {
				price = realPrice;
			}
		} else {
			realPrice = Arith.add(realPrice, UserInfoManager.getUserInfo(this).needCoin);
			price = realPrice;
			useNeedCoin = 0;
		}
		tvPrice.setText(price + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSubmitOrderPickAddr:
			Intent it = new Intent(this, MyAddrctivity.class);
			it.putExtra("from", MyAddrctivity.FROM_SUBMIT_ORDER);
			startActivityForResult(it, REQ_PICK_RECE_ADDR);
			break;
		case R.id.llSubmitPayMehtod:
			startActivityForResult(new Intent(this, PickPayMethodActivity.class),
					REQ_PICK_PAY_METHOD);
			break;
		case R.id.btnSubmitOrder:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_PICK_RECE_ADDR:
			if (resultCode == RESULT_OK) {
				// The picker returns a Serializable ReceiveAddr in the addr extra, which replaces
				// the default loaded earlier.
				updateAddrView((ReceiveAddr) data.getSerializableExtra("addr"));
			}
			break;
		case REQ_PICK_PAY_METHOD:
			if (resultCode == RESULT_OK) {
				payMethod = data.getStringExtra("method");
				tvPayMethod.setText(payMethod);
			}
			break;
		}
	}

	public void submit() {
		if (addr != null) {
			ProgressDialogUtil.showProgressDlg(this, "");
			// The button stays disabled while the request is in flight and is re-enabled in both
			// callbacks, so a second tap cannot post the order twice.
			btnSubmit.setEnabled(false);
			SubmitOrderStr bean = new SubmitOrderStr();
			bean.memberId = UserInfoManager.getUserId(this);
			bean.receivingAddressId = addr.id;
			StringBuilder sb = new StringBuilder();
			// productIds holds productId_productSpecId_quantity for each item, joined by commas,
			// for example 12_3_2,15_1_1. The trailing comma is removed. With an empty list,
			// lastIndexOf returns -1 and nothing is deleted.
			for (ShopBagBean item : prodList) {
				sb.append(item.productId).append("_").append(item.productSpecId)
						.append("_").append(item.quantity).append(",");
			}
			if (sb.lastIndexOf(",") > 0) {
				sb.deleteCharAt(sb.lastIndexOf(","));
			}
			bean.productIds = sb.toString();
			bean.orderPaid = totalPrice;
			// amountPaid is parsed from the displayed price, so it already reflects any coin
			// deduction, while orderPaid is the total including freight.
			amountPaid = Double.valueOf(tvPrice.getText().toString());
			bean.amountPaid = amountPaid;
			bean.paymentMethodName = tvPayMethod.getText().toString();
			bean.freight = freight;
			bean.point = useNeedCoin;
			bean.memo = edMemo.getText().toString();
			bean.key = Constant.DES_KEY;

			/** 加密 */
			String orderStr = bean.toJson();
			String encryptionStr = null;
			try {
				encryptionStr = DesUtil.encrypt(orderStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("encryptionStr", encryptionStr);
			params.addBodyParameter("orderStr", orderStr);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_SUBMIT_ORDER, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							ProgressDialogUtil.dismissProgressDlg();
							btnSubmit.setEnabled(true);
							if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
								SubmitOrderResponse bean = new Gson().fromJson(resp.result,
										SubmitOrderResponse.class);
								T.showShort(SubmitOrderActivity.this, bean.msg);
								if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
									// RESULT_OK tells ShoppingBagActivity to run deleteProd. It is
									// set before payment starts, so this happens even if payment
									// later fails.
									setResult(RESULT_OK);
									if (cbCoin.isChecked()) {
										UserInfo userInfo = UserInfoManager.getUserInfo(SubmitOrderActivity.this);
										// The coins are charged only in the locally saved user
										// info, and only after the server reports success.
										userInfo.needCoin -= useNeedCoin;
										UserInfoManager.saveUserInfo(SubmitOrderActivity.this, userInfo);
									}
									// PAY_METHODS[0] goes to the AliPayHelper, whose callbacks
									// arrive in paySuccess or payFailure, and PAY_METHODS[1] goes
									// to WxPayHelper. Any other method skips payment, opens the
									// order list and closes this screen.
									if (Constant.PAY_METHODS[0].equals(payMethod)) {
										pay.pay(bean.sn, bean.sn, bean.sn, amountPaid);
									} else if (Constant.PAY_METHODS[1].equals(payMethod)) {
										wxPay.pay(bean.sn, amountPaid);
									} else {
										startActivity(new Intent(SubmitOrderActivity.this, MyOrderActivity.class));
										finish();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							ProgressDialogUtil.dismissProgressDlg();
							btnSubmit.setEnabled(true);
							T.showShort(SubmitOrderActivity.this, msg);
						}
					});
		} else {
			T.showShort(this, "请设置收货地址");
		}
	}

	@Override
	public void paySuccess() {
		T.showShort(this, "支付成功");
		startActivity(new Intent(this, MyOrderActivity.class));
		finish();
	}

	@Override
	public void payFailure() {
		// The server has already accepted the order at this point, so a payment failure still
		// opens the order list and closes this screen.
		T.showShort(this, "订单待支付");
		startActivity(new Intent(this, MyOrderActivity.class));
		finish();
	}
}
