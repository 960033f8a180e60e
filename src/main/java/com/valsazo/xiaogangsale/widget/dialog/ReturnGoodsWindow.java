/*
 * Return-and-refund form for one order: the user enters the shipping company, waybill number,
 * refund recipient, Alipay account, phone and an optional description. The refund button checks
 * the required fields, then submit posts them with the order id, member id, productIds and
 * refundAmount to the return-goods URL through xUtils HttpUtils. The reply is parsed as a
 * BaseResponse and its msg is shown; on the success status the hosting Activity is finished with
 * RESULT_OK.
 */
package com.valsazo.xiaogangsale.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ReturnGoodsWindow extends CommonDialog {

    private EditText edCompanyName;
    private EditText edWaybillNo;
    private EditText edName;
    private EditText edAliAccount;
    private EditText edMobile;
    private EditText edDesc;
    private Button btnRefund;

    /**
     * Sent as orderId; these public fields are read only inside submit, so the caller must set
     * them before the button is pressed.
     */
    public int id;
    public String sn;
    public String productIds;
    /**
     * Sent in Java's double text form, so 12.5 goes out as "12.5" and 10 as "10.0".
     */
    public double refundAmount;

    /**
     * Passes the form layout and a full-width, wrap-content size to CommonDialog.
     */
    public ReturnGoodsWindow(Context c) {
        super(c, R.layout.window_return_goods, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initDlgView() {
        // Looks up the form views inside the inherited dlgView.
        edCompanyName = (EditText) dlgView
                .findViewById(R.id.edReturnGoodsCompanyName);
        edWaybillNo = (EditText) dlgView
                .findViewById(R.id.edReturnGoodsWaybillNo);
        edName = (EditText) dlgView.findViewById(R.id.edRefundName);
        edAliAccount = (EditText) dlgView.findViewById(R.id.edRefundAliAccount);
        edMobile = (EditText) dlgView.findViewById(R.id.edRefundMobile);
        edDesc = (EditText) dlgView.findViewById(R.id.edRefundDesc);
        btnRefund = (Button) dlgView.findViewById(R.id.btnRefund);
        btnRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is the only optional field; any other empty field shows a toast
                // and sends nothing.
                if (TextUtils.isEmpty(edName.getText())
                        || TextUtils.isEmpty(edAliAccount.getText())
                        || TextUtils.isEmpty(edMobile.getText())
                        || TextUtils.isEmpty(edCompanyName.getText())
                        || TextUtils.isEmpty(edWaybillNo.getText())) {
                    T.showShort(context, "请填写完整");
                    return;
                }
                submit();
            }
        });
    }

    public void submit() {
        // Both callbacks below close this progress dialog.
        ProgressDialogUtil.showProgressDlg(context, "提交中");

        // Sets the body charset to UTF-8, so non-ASCII input such as Chinese names is encoded
        // correctly.
        RequestParams params = new RequestParams("utf-8");
        // Numbers are turned into strings by concatenation, so an id of 42 is sent as "42".
        params.addBodyParameter("orderId", id + "");
        params.addBodyParameter("memberId",
                UserInfoManager.getUserId(context) + "");

        params.addBodyParameter("refundAmount", refundAmount + "");
        params.addBodyParameter("refundPerson", edName.getText().toString());
        params.addBodyParameter("phone", edMobile.getText().toString());
        params.addBodyParameter("alipayAccount", edAliAccount.getText()
                .toString());
        params.addBodyParameter("companyName", edCompanyName.getText()
                .toString());
        params.addBodyParameter("waybillNo", edWaybillNo.getText().toString());

        params.addBodyParameter("productIds", productIds);
        params.addBodyParameter("description", edDesc.getText().toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, NetConstant.URL_RETURN_GOODS, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();

                        // A non-200 status or an empty body only closes the progress dialog and
                        // shows no message.
                        if (responseInfo.statusCode == 200
                                && !TextUtils.isEmpty(responseInfo.result)) {
                            // Only status and msg are read, so the common BaseResponse is enough
                            // here.
                            BaseResponse baseResponse = new Gson().fromJson(
                                    responseInfo.result, BaseResponse.class);
                            T.showShort(context, baseResponse.msg);
                            // The casts require context to be the hosting Activity; setResult
                            // comes before finish so that the opener receives RESULT_OK.
                            if (NetConstant.STATUS_SUCCEED.equals(baseResponse.status)) {
                                ((Activity) context).setResult(Activity.RESULT_OK);
                                ((Activity) context).finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // Shows the failure text that xUtils passes to the callback.
                        T.showShort(context, msg);
                    }
                });
    }
}
