/*
 * Drives the action buttons of an order-detail screen: it looks up eight buttons under the given
 * root view, hides them all, then shows only the ones the order's numeric status allows. A click
 * either asks for confirmation and posts a deletion or status change to the server, opens tracking
 * in a web page, hands order data to another screen through TransferTempDataUtil, or starts Alipay
 * or WeChat payment. Server changes that succeed, and Alipay success, are reported through an
 * optional OnOrderStatusChangedListener. The listener is read when each callback runs, so it can
 * be set any time after construction. Only the Alipay helper is given this object as its
 * completion callback.
 */
package com.valsazo.xiaogangsale.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valsazo.xiaogangsale.ApplyRefundActivity;
import com.valsazo.xiaogangsale.ApplyReturnGoodsActivity;
import com.valsazo.xiaogangsale.CommentActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.WebLoadActivity;
import com.valsazo.xiaogangsale.alipay.AliPayHelper;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.network.response.LogisticsResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.sourceforge.WxPayHelper;

public class OrderStatusHandle implements View.OnClickListener, AliPayHelper.PayCompleteCallback {
	private Activity activity;
	private View rootView;

	/**
	 * Read by every action. The status in it is only consulted in init, so the visible buttons do
	 * not change after a status update unless init runs again or a new handle is built.
	 */
	private OrderDetailInfo data;

	private Button btnDelete;
	private Button btnLogistics;
	private Button btnCancel;
	private Button btnOk;
	private Button btnComment;
	private Button btnPay;
	private Button btnRefund;
	private Button btnReturn;

	private AliPayHelper pay;
	private WxPayHelper wxPay;

	/**
	 * May be null; every place that notifies it checks first, so results are then only shown as
	 * toasts.
	 */
	private OnOrderStatusChangedListener listener;

	/**
	 * Calls init at once, so rootView must already contain all eight button ids; a missing one
	 * gives null and fails at its setOnClickListener call.
	 */
	public OrderStatusHandle(Activity activity, View rootView, OrderDetailInfo data) {
		this.activity = activity;
		this.rootView = rootView;
		this.data = data;
		init();
	}

	public void init() {
		btnDelete = (Button) rootView.findViewById(R.id.btnOrderDetailDelete);
		btnLogistics = (Button) rootView.findViewById(R.id.btnOrderDetailLogistics);
		btnCancel = (Button) rootView.findViewById(R.id.btnOrderDetailCancel);
		btnOk = (Button) rootView.findViewById(R.id.btnOrderDetailOK);
		btnComment = (Button) rootView.findViewById(R.id.btnOrderDetailComment);
		btnPay = (Button) rootView.findViewById(R.id.btnOrderDetailPay);
		btnRefund = (Button) rootView.findViewById(R.id.btnOrderDetailRefund);
		btnReturn = (Button) rootView.findViewById(R.id.btnOrderDetailReturn);

		btnDelete.setOnClickListener(this);
		btnLogistics.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnRefund.setOnClickListener(this);
		btnReturn.setOnClickListener(this);

		// Each init call builds fresh payment helpers and registers the click listener again on
		// the same buttons.
		pay = new AliPayHelper(activity);
		pay.setPayCallback(this);
		wxPay = new WxPayHelper(activity);

		// Hiding everything first means any status without a case, for example 6, leaves no button
		// visible.
		btnDelete.setVisibility(View.GONE);
		btnLogistics.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnOk.setVisibility(View.GONE);
		btnComment.setVisibility(View.GONE);
		btnPay.setVisibility(View.GONE);
		btnRefund.setVisibility(View.GONE);
		btnReturn.setVisibility(View.GONE);

		// For example, status 0 shows delete, cancel and pay; status 3 shows delete, comment and
		// return.
		switch (data.orderStatus) {
		case -1:
			btnDelete.setVisibility(View.VISIBLE);
			break;
		case 0:
			btnDelete.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnPay.setVisibility(View.VISIBLE);
			break;
		case 1:
			btnRefund.setVisibility(View.VISIBLE);
			break;
		case 2:
			btnLogistics.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.VISIBLE);
			break;
		case 3:
			btnDelete.setVisibility(View.VISIBLE);
			btnComment.setVisibility(View.VISIBLE);
			btnReturn.setVisibility(View.VISIBLE);
			break;
		case 4:
			btnLogistics.setVisibility(View.VISIBLE);
			break;
		case 5:
			btnDelete.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Delete, cancel and confirm-receipt go through a confirmation dialog; the other actions
		// start at once.
		switch (v.getId()) {
		case R.id.btnOrderDetailDelete:
			new AlertDialog.Builder(activity).setMessage("确认删除？").setNegativeButton("取消", null)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete();
						}
					}).show();
			break;
		case R.id.btnOrderDetailLogistics:
			logistics();
			break;
		case R.id.btnOrderDetailCancel:
			new AlertDialog.Builder(activity).setMessage("确认取消订单？").setNegativeButton("取消", null)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Posts -1, the status whose case in init shows only delete.
							updateOrderStatus(-1);
						}
					}).show();
			break;
		case R.id.btnOrderDetailOK:
			new AlertDialog.Builder(activity).setMessage("确认收货？").setNegativeButton("取消", null)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Posts 3, the status whose case shows delete, comment and return.
							updateOrderStatus(3);
						}
					}).show();
			break;
		case R.id.btnOrderDetailComment:
			comment();
			break;
		case R.id.btnOrderDetailPay:
			pay();
			break;
		case R.id.btnOrderDetailRefund:
			refund();
			break;
		case R.id.btnOrderDetailReturn:
			returnGoods();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the order id; on a succeeded status the listener gets -2, a value init has no case
	 * for.
	 */
	public void delete() {
		ProgressDialogUtil.showProgressDlg(activity, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", data.id + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_DELETE_ORDER, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						// A non-200 reply or an empty body only closes the progress dialog, with no
						// message. The server's msg is shown whether or not status is "1".
						if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
							BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
							T.showShort(activity, bean.msg);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								if (listener != null) {
									listener.onChange(-2);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(activity, msg);
					}
				});
	}

	/**
	 * Sends both the order id and sn. A non-200 reply or empty body just closes the dialog; the
	 * no-info toast appears only when status is not succeeded or data is null.
	 */
	public void logistics() {
		ProgressDialogUtil.showProgressDlg(activity, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", data.id + "");
		params.addBodyParameter("sn", data.sn);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_LOGISTICS_INFO, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(activity, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
					LogisticsResponse bean = new Gson().fromJson(resp.result, LogisticsResponse.class);
					if (NetConstant.STATUS_SUCCEED.equals(bean.status) && bean.data != null) {
						Intent it = new Intent(activity, WebLoadActivity.class);
						// Company name and waybill number are concatenated into the query exactly
						// as received.
						it.putExtra("url", NetConstant.API_LOGISTICS + "?type=" + bean.data.companyName + "&postid="
								+ bean.data.waybillNo);
						activity.startActivity(it);
					} else {
						T.showShort(activity, "暂无物流信息");
					}
				}
			}
		});
	}

	/**
	 * status is final so the anonymous callback can pass the same value to the listener after the
	 * server accepts it.
	 */
	public void updateOrderStatus(final int status) {
		ProgressDialogUtil.showProgressDlg(activity, "请稍等");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", data.id + "");
		params.addBodyParameter("orderStatus", status + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstant.URL_UPDATE_ORDER_STATUS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
							BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
							T.showShort(activity, bean.msg);
							if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
								if (listener != null) {
									listener.onChange(status);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(activity, msg);
					}

				});
	}

	/**
	 * The item list goes through the shared TransferTempDataUtil instance rather than intent
	 * extras, so CommentActivity has to read it from there.
	 */
	public void comment() {
		TransferTempDataUtil.getInstance().setData(data.orderItemList);
		activity.startActivity(new Intent(activity, CommentActivity.class));
	}

	/**
	 * Item 0 is Alipay and item 1 WeChat pay; the order sn fills the first three Alipay arguments
	 * and amountPaid is the amount for both.
	 */
	public void pay() {
		new AlertDialog.Builder(activity).setTitle("选择支付方式").setItems(new String[] { "支付宝", "微信支付" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							pay.pay(data.sn, data.sn, data.sn, data.amountPaid);
							break;
						case 1:
							wxPay.pay(data.sn, data.amountPaid);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Unlike comment and returnGoods, this hands over the whole order object, not just its item
	 * list.
	 */
	public void refund() {
		TransferTempDataUtil.getInstance().setData(data);
		activity.startActivity(new Intent(activity, ApplyRefundActivity.class));
	}

	public void returnGoods() {
		TransferTempDataUtil.getInstance().setData(data.orderItemList);
		Intent it = new Intent(activity, ApplyReturnGoodsActivity.class);
		it.putExtra("id", data.id);
		it.putExtra("sn", data.sn);
		// Request code 1 sends the outcome to the hosting activity's onActivityResult; this class
		// does not handle it.
		activity.startActivityForResult(it, 1);
	}

	/**
	 * Reports 1, the status whose case shows only refund. Called by the Alipay helper set in init;
	 * WeChat payment has no path to here.
	 */
	@Override
	public void paySuccess() {
		if (listener != null) {
			listener.onChange(1);
		}
	}

	@Override
	public void payFailure() {
		// Only a toast; the listener is not told and the order keeps its status.
		T.showShort(activity, "支付失败");
	}

	public void setOnOrderStatusChangedListener(OnOrderStatusChangedListener l) {
		this.listener = l;
	}

	/**
	 * Values passed to onChange: -1 after cancel, 3 after confirming receipt, -2 after delete, 1
	 * after Alipay success.
	 */
	public interface OnOrderStatusChangedListener {
		public void onChange(int status);
	}

}
