/*
 * Lists the user's receiving addresses in view_item_my_addr rows, each with edit, delete and
 * set-default controls. Edit opens EditAddrActivity for a result and passes the whole address as
 * an extra, so the hosting context must be an Activity. delete and setDefault each post to the
 * server behind a progress dialog. They change the local list only when the answer's status equals
 * STATUS_SUCCEED; a refusal shows the server's msg and a network failure shows the error text.
 * defaultIndex links conver, delete and setDefault by recording which row holds the default, so
 * that setting a new one can clear the old.
 */
package com.valsazo.xiaogangsale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.valsazo.xiaogangsale.EditAddrActivity;
import com.valsazo.xiaogangsale.MyAddrctivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;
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

import java.util.List;

public class ReceAddrListAdapter extends CommonAdapter<ReceiveAddr> {
    /**
     * Position of the row whose address is the default, or -1 when none is known; set while
     * binding and kept in step by delete and setDefault.
     */
    private int defaultIndex = -1;

    public ReceAddrListAdapter(Context context, List<ReceiveAddr> data) {
        super(context, data, R.layout.view_item_my_addr);
    }

    @Override
    public void conver(ViewHolder holder, final ReceiveAddr item, final int position) {
        holder.setText(R.id.tvReceAddrItemName, item.consignee);
        holder.setText(R.id.tvReceAddrItemPhone, item.phone);
        // Region name and street part are joined by a single space.
        holder.setText(R.id.tvReceAddrItemAddr, item.areaFullName+" "+item.address);
        holder.getView(R.id.btnReceAddrItemEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast below requires mContext to be an Activity; the request code lets the
                // host's onActivityResult tell which screen returned.
                Intent it = new Intent(mContext, EditAddrActivity.class);
                // putExtra with an object compiles only if ReceiveAddr is Serializable or
                // Parcelable.
                it.putExtra("data", item);
                ((Activity)mContext).startActivityForResult(it, MyAddrctivity.REQ_EDIT_RECE_ADDR);
            }
        });

        holder.getView(R.id.llReceAddrItemDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(item);
            }
        });
        
        CheckBox cbDefault = holder.getView(R.id.cbReceAddrItemDefault);
        // defaultIndex is updated only when a row is bound, so it points at a default row only
        // once that row has been shown.
        if(item.isDefault == 1){
            cbDefault.setChecked(true);
            defaultIndex = position;
        }else
            cbDefault.setChecked(false);
        // A click listener, so setChecked during binding sends nothing; isDefault changes only
        // after the server agrees.
        cbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(item, position);
            }
        });
    }

    public void delete(final ReceiveAddr addr){
        ProgressDialogUtil.showProgressDlg(mContext, "删除中");
        RequestParams params = new RequestParams();
        // Only the address id is sent to delete.
        params.addBodyParameter("id", addr.id + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_DELETE_ADDR, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showShort(mContext, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDlg();
                // When the status is not 200 or the body is empty, nothing changes and no message
                // is shown.
                if(responseInfo.statusCode == 200 && !TextUtils.isEmpty(responseInfo.result)){
                    BaseResponse res = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                    if(NetConstant.STATUS_SUCCEED.equals(res.status)){
                        // the default row's index moves up past a removed row, and is gone with it
                        int removed = getmData().indexOf(addr);
                        // Example: with the default at 3, removing row 1 moves it to 2, removing
                        // row 3 clears it to -1, and removing row 5 leaves it at 3.
                        if(removed == defaultIndex) defaultIndex = -1;
                        else if(removed < defaultIndex) defaultIndex--;
                        // indexOf and remove(Object) find the row through ReceiveAddr.equals.
                        getmData().remove(addr);
                        notifyDataSetChanged();
                    }else{
                        T.showShort(mContext, res.msg);
                    }
                }
            }
        });
    }
    
    public void setDefault(final ReceiveAddr addr, final int pos){
        ProgressDialogUtil.showProgressDlg(mContext, "设置中");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", addr.id + "");
        // Unlike delete, this request sends both the address id and the member id.
        params.addBodyParameter("memberId", UserInfoManager.getUserId(mContext) + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_SET_DEFAULT_ADDR, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showShort(mContext, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDlg();
                if(responseInfo.statusCode == 200 && !TextUtils.isEmpty(responseInfo.result)){
                    BaseResponse res = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                    if(NetConstant.STATUS_SUCCEED.equals(res.status)){
                        addr.isDefault = 1;
                        // The new row is marked and the old one cleared, so only one row keeps
                        // isDefault 1. Example: default at 0, user taps row 2: row 2 gets 1, row 0
                        // gets 0, and defaultIndex becomes 2.
                        if(defaultIndex >= 0){
                            ((ReceiveAddr) getItem(defaultIndex)).isDefault = 0;
                        }
                        defaultIndex = pos;
                        // Redraw so that every box follows the updated isDefault values.
                        notifyDataSetChanged();
                    }else{
                        T.showShort(mContext, res.msg);
                    }
                }
            }
        });
    }
}
