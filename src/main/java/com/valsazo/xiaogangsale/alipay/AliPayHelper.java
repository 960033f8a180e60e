/*
 * Starts a payment. pay builds an order string from the trade number, subject, body and price,
 * then runs the blocking PayTask call on a new thread. It posts the outcome to the main thread,
 * where the callback set by setPayCallback receives success or failure.
 */
package com.valsazo.xiaogangsale.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用 PayTask，结果回到主线程；"9000" 为支付成功
 *
 */
public class AliPayHelper {

	private Activity activity;
	private PayCompleteCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AliPayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setPayCallback(PayCompleteCallback callback) {
		this.callback = callback;
	}

	public void pay(String subject, String body, String sn, double price) {
		// Values are inserted as they are, and price uses double's default text, e.g. 12.5 stays
		// 12.5 and 10 becomes 10.0.
		final String orderInfo = "out_trade_no=\"" + sn + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Read when the result arrives, so a callback set after pay started is
						// still used; with none set the result is dropped.
						if (callback == null) {
							return;
						}
						if (result.startsWith("resultStatus={9000}")) {
							callback.paySuccess();
						} else {
							callback.payFailure();
						}
					}
				});
			}
		}).start();
	}

	public interface PayCompleteCallback {
		void paySuccess();

		void payFailure();
	}
}
