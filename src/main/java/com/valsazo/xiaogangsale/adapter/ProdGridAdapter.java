/*
 * Binds product records to two-column grid cells of layout view_item_prod, each with a square
 * picture, title, price and a like box showing a count. Tapping the detail area opens
 * ProdDetailActivity with the product id. Tapping the like box calls collect, which posts to the
 * collect URL while a progress dialog shows. The box has already flipped by the time collect runs,
 * so collect only settles the count and the item's fields when the answer comes back, or flips the
 * box back. The ProdInfo objects come from the caller's list and are changed in place.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsazo.xiaogangsale.ProdDetailActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.manager.ImageLoadManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.util.BitmapTool;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ProdGridAdapter extends CommonAdapter<ProdInfo> {
    /**
     * Side length in pixels of every cell's square picture, computed once in the constructor.
     */
    private int width;

    public ProdGridAdapter(Context context, List<ProdInfo> data) {
        super(context, data, R.layout.view_item_prod);
        // Two columns share the screen width less a 2dp gap; if dp2px gives 6 on a 1080px screen,
        // each side is (1080 - 6) / 2 = 537, and integer division drops any odd pixel.
        width = (BitmapTool.getScreenWidthPX(mContext) - BitmapTool.dp2px(mContext, 2.0F)) / 2;
    }

    @Override
    public void conver(ViewHolder holder, final ProdInfo item, int position) {
        ImageView ivPic = holder.getView(R.id.ivProdItemPic);
        // Set on every bind because convert views are reused; LinearLayout.LayoutParams assumes
        // the picture's parent is a LinearLayout.
        ivPic.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        // img is a path that is appended to the host constant to form the full URL.
        ImageLoadManager.getInstance(mContext).displayImage(NetConstant.HOST+item.img, ivPic);
        holder.setText(R.id.tvProdItemTitle, item.title);
        // Appending an empty string turns the numeric price into its text form.
        holder.setText(R.id.tvProdItemPrice, item.price+"");
        holder.getView(R.id.llProdItemDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mContext, ProdDetailActivity.class);
                it.putExtra("id", item.id);
                mContext.startActivity(it);
            }
        });
        final CheckBox cb = holder.getView(R.id.cbProdItemLike);
        cb.setText(item.collectCount+"");
        // Only an isCollect of 1 shows the box ticked; any other value shows it unticked.
        cb.setChecked(item.isCollect == 1);
        // A click listener rather than a change listener, so the setChecked call above does not
        // send a request when a row is rebound.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself, so its checked state is now the state
                // the user asked for.
                collect(cb, item);
            }
        });
    }
    
    /**
     * Posts the collect toggle for the current user. The count shown on the box changes only when
     * the server answers with status "1"; any other answer or a failure flips the box back.
     */
    public void collect(final CheckBox cb, final ProdInfo item){
        ProgressDialogUtil.showProgressDlg(mContext, "");
        RequestParams params = new RequestParams();
        // Only the member and product ids are sent; no like or unlike flag goes with them, so the
        // direction is not part of the request.
        params.addBodyParameter("memberId", UserInfoManager.getUserId(mContext)+"");
        params.addBodyParameter("productId", item.id+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetConstant.URL_COLLECT_PROD, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtil.dismissProgressDlg();
                // When the status is not 200 or the body is empty, only the dialog is dismissed;
                // the box and the count are left as they are.
                if(responseInfo.statusCode == 200 && !TextUtils.isEmpty(responseInfo.result)){
                    BaseResponse res = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                    if(NetConstant.STATUS_SUCCEED.equals(res.status)){
                        // The count is read back from the box's own text, so "5" becomes "6" when
                        // checked and "4" when unchecked; Integer.valueOf throws if the text is
                        // not an integer.
                        int n = Integer.valueOf(cb.getText().toString());
                        if(cb.isChecked())  cb.setText((++n)+"");
                        else    cb.setText((--n)+"");
                        // the item keeps the answer, so a rebound row shows it too
                        item.collectCount = n;
                        item.isCollect = cb.isChecked() ? 1 : 0;
                    }else{
                        // The server refused, so undo the tap's toggle and leave the count
                        // untouched.
                        cb.toggle();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                // A network failure also flips the box back to its state before the tap.
                cb.toggle();
            }
            
        });
    }
}
