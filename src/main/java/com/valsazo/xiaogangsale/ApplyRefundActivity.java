/*
 * Lets the user request a refund for one order. The order arrives through the TransferTempDataUtil
 * holder, and its number and paid amount are shown. The submit button posts the typed reason with
 * the order id and the user id to the refund endpoint. A success status from the server closes the
 * screen; any other outcome leaves it open with the button usable again.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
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

/**
 * 售后-申请退款界面
 */
public class ApplyRefundActivity extends BaseTopActivity{

	private Button btnSubmit;
	
	private TextView tvSn;//订单号
	private TextView tvMoney;//退款金额
	private EditText edReason;//退款理由
	
	/**
	 * Order read from the shared holder in initView; submit needs it to be set, because it sends
	 * data.id.
	 */
	private OrderDetailInfo data;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund);
		initView();
	}

	public void initView(){
		initTopBar("申请退款");
		tvSn = (TextView)findViewById(R.id.tvRefundSN);
		tvMoney = (TextView)findViewById(R.id.tvRefundMoney);
		edReason = (EditText)findViewById(R.id.edRefundReason);
		btnSubmit = (Button)findViewById(R.id.btnRefundSubmit);

		// The holder is recycled straight after it is read, so this screen keeps its own reference
		// in data, and the read must come before the recycle call.
		data = (OrderDetailInfo)TransferTempDataUtil.getInstance().getData();
		TransferTempDataUtil.getInstance().recycle();

		tvSn.setText(data.sn);
		// The paid amount is shown with a yuan suffix, so 59.9 is shown as "59.9元".
		tvMoney.setText(data.amountPaid+"元");

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
	}

	/**
	 * 提交申请
	 */
	public void submit(){

		// TextUtils.isEmpty only rejects a zero-length reason, so a reason made only of spaces is
		// still sent.
		if(TextUtils.isEmpty(edReason.getText())){
			T.showShort(this, "请填写退款理由");
		}else{
			ProgressDialogUtil.showProgressDlg(this, "提交中");
			// Disabling the button stops a second tap from posting a duplicate request while this
			// one is in flight; both callbacks turn it back on.
			btnSubmit.setEnabled(false);

			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("orderId", data.id+"");
			params.addBodyParameter("memberId", UserInfoManager.getUserId(this)+"");
			params.addBodyParameter("drawbackReason", edReason.getText().toString());

			HttpUtils hu = new HttpUtils();
			hu.send(HttpRequest.HttpMethod.POST, NetConstant.URL_REFUND, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> resp) {

					ProgressDialogUtil.dismissProgressDlg();
					btnSubmit.setEnabled(true);
					// On a non-200 status or an empty body, the dialog closes and the button comes
					// back with no message shown.
					if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
						Gson gson = new Gson();
						BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
						// Only a status equal to STATUS_SUCCEED counts as accepted; otherwise the
						// server's msg is shown and the user can edit the reason and try again.
						if(NetConstant.STATUS_SUCCEED.equals(bean.status)){

							T.showShort(ApplyRefundActivity.this, "退款申请已成功提交，请等待工作人员处理");
							finish();
						}else{
							T.showShort(ApplyRefundActivity.this, bean.msg);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String msg) {

					ProgressDialogUtil.dismissProgressDlg();
					btnSubmit.setEnabled(true);
					T.showShort(ApplyRefundActivity.this, msg);
				}
			});

		}
	}

}
