/*
 * Shows the signed-in user's profile screen, with avatar, nickname, order counts, shopping-bag
 * count and coin balance, plus rows that open other screens. onCreateView builds and wires the
 * views and asks CusSvrInfoManager for service info. onResume then refreshes the order counts over
 * the network and the bag and coin values from local managers every time the fragment comes back.
 * Changing the avatar is a chain: the avatar window's album or camera result arrives in
 * onActivityResult, upPhoto uploads the file, and modifyAvatar sends the returned path to the
 * server and saves it in the stored user info. Logout clears stored user info before opening login
 * and finishing the host activity.
 */
package com.valsazo.xiaogangsale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.xiaogangsale.AboutActivity;
import com.valsazo.xiaogangsale.FeedbackActivity;
import com.valsazo.xiaogangsale.LoginActivity;
import com.valsazo.xiaogangsale.MyAddrctivity;
import com.valsazo.xiaogangsale.MyCoinActivity;
import com.valsazo.xiaogangsale.MyCollectActivity;
import com.valsazo.xiaogangsale.MyOrderActivity;
import com.valsazo.xiaogangsale.MyShowOrderActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.ShoppingBagActivity;
import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.manager.ImageLoadManager;
import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.manager.VersionManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.network.response.OrderStatusResponse;
import com.valsazo.xiaogangsale.network.response.UpImgResponse;
import com.valsazo.xiaogangsale.util.BitmapTool;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.Utility;
import com.valsazo.xiaogangsale.widget.CircleImageView;
import com.valsazo.xiaogangsale.widget.dialog.ModifyAvatarWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 个人页面
 *
 */
public class PersonalFragment extends Fragment implements OnClickListener {

    /**
     * Loaded from NetConstant.HOST plus the stored headImg path, and reloaded the same way after a
     * successful avatar change; tapping it opens avatarWindow.
     */
    private CircleImageView civAvatar;
    /**
     * The three order-count views are filled only by getOrderStatistics; tvBagCount and tvCoin are
     * rewritten on every onResume.
     */
    private TextView tvAccount, tvUnPaid, tvUnDeliver, tvUnTake, tvBagCount, tvCoin;
    /**
     * Every one of these rows uses this fragment as its click listener, and onClick tells them
     * apart by view id.
     */
    private LinearLayout llUnPaid, llUnDeliver, llUnTake, llBagCount, llCusSvr, llUpgrade,
            llMyOrder, llAddr, llShow, llCollect, llCoin, llFeedback, llAbout, llReturnGoods;
    private Button btnLogout;

    /**
     * Created once per view in initView and bound to this fragment; it is dismissed only after the
     * server accepts a new avatar.
     */
    private ModifyAvatarWindow avatarWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_personal, container, false);
        initView(root);

        // The dial row in onClick later reads the phone number from this same manager.
        CusSvrInfoManager.getInstance().getServiceInfo();
        return root;
    }

    /**
     * Must run before onResume, which writes to tvBagCount and tvCoin; those fields are only
     * assigned here.
     */
    public void initView(View root) {
        civAvatar = (CircleImageView) root.findViewById(R.id.civPersonalAvatar);
        tvAccount = (TextView) root.findViewById(R.id.tvPersonalAccount);
        llUnPaid = (LinearLayout) root.findViewById(R.id.llPersonalUnPaid);
        llUnDeliver = (LinearLayout) root.findViewById(R.id.llPersonalUnDeliver);
        llUnTake = (LinearLayout) root.findViewById(R.id.llPersonalUnTake);
        llBagCount = (LinearLayout) root.findViewById(R.id.llPersonalBagCount);
        tvUnPaid = (TextView) root.findViewById(R.id.tvPersonalUnPaid);
        tvUnDeliver = (TextView) root.findViewById(R.id.tvPersonalUnDeliver);
        tvUnTake = (TextView) root.findViewById(R.id.tvPersonalUnTake);
        tvBagCount = (TextView) root.findViewById(R.id.tvPersonalBagCount);

        llMyOrder = (LinearLayout) root.findViewById(R.id.llPersonalMyOrder);
        llAddr = (LinearLayout) root.findViewById(R.id.llPersonalMyAddr);
        llShow = (LinearLayout) root.findViewById(R.id.llPersonalShowOrder);
        llCollect = (LinearLayout) root.findViewById(R.id.llPersonalCollect);

        llCoin = (LinearLayout) root.findViewById(R.id.llPersonalCoin);
        tvCoin = (TextView) root.findViewById(R.id.tvPersonalCoin);

        btnLogout = (Button) root.findViewById(R.id.btnPersonalLogout);

        llFeedback = (LinearLayout) root.findViewById(R.id.llPersonalFeedback);
        llAbout = (LinearLayout) root.findViewById(R.id.llPersonalAbout);
        llCusSvr = (LinearLayout) root.findViewById(R.id.llPersonalCusSvr);
        llUpgrade = (LinearLayout) root.findViewById(R.id.llPersonalUpgrade);
        llReturnGoods = (LinearLayout) root.findViewById(R.id.llPersonalReturnGoods);

        civAvatar.setOnClickListener(this);

        llUnPaid.setOnClickListener(this);
        llUnDeliver.setOnClickListener(this);
        llUnTake.setOnClickListener(this);
        llBagCount.setOnClickListener(this);

        llMyOrder.setOnClickListener(this);
        llAddr.setOnClickListener(this);
        llShow.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llCoin.setOnClickListener(this);

        llFeedback.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llCusSvr.setOnClickListener(this);
        llReturnGoods.setOnClickListener(this);

        llUpgrade.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        // headImg is stored as a path relative to NetConstant.HOST, the same form modifyAvatar
        // saves after an upload.
        ImageLoadManager.getInstance(getActivity()).displayImage(
                NetConstant.HOST + UserInfoManager.getUserInfo(getActivity()).headImg, civAvatar);
        tvAccount.setText(UserInfoManager.getUserInfo(getActivity()).nickName);

        // onActivityResult here filters on this window's REQ_ALBUM and REQ_CAMERA codes.
        avatarWindow = new ModifyAvatarWindow(getActivity());
        avatarWindow.setFragmentContext(this);
    }

    @Override
    public void onResume() {
        // Runs each time the fragment is shown again, so changes made in the order, bag or coin
        // screens show up on return.
        super.onResume();

        getOrderStatistics();
        // Appending "" turns the number into a String before it reaches setText.
        tvBagCount.setText(ShopBagManager.getInstance(getActivity()).getCount() + "");
        tvCoin.setText(UserInfoManager.getUserInfo(getActivity()).needCoin + "");
    }

    @Override
    public void onClick(View v) {
        // The three status rows differ only in the orderStatus extra: 0 for unpaid, 1 for not yet
        // delivered, 2 for not yet received. The plain My Order row sends no extra.
        switch (v.getId()) {
            case R.id.civPersonalAvatar:
                avatarWindow.showAtBottom();
                break;
            case R.id.llPersonalUnPaid:
                Intent unPaid = new Intent(getActivity(), MyOrderActivity.class);
                unPaid.putExtra("orderStatus", 0);
                startActivity(unPaid);
                break;
            case R.id.llPersonalUnDeliver:
                Intent unDeliver = new Intent(getActivity(), MyOrderActivity.class);
                unDeliver.putExtra("orderStatus", 1);
                startActivity(unDeliver);
                break;
            case R.id.llPersonalUnTake:
                Intent unTake = new Intent(getActivity(), MyOrderActivity.class);
                unTake.putExtra("orderStatus", 2);
                startActivity(unTake);
                break;
            case R.id.llPersonalBagCount:
                startActivity(new Intent(getActivity(), ShoppingBagActivity.class));
                break;

            case R.id.llPersonalMyOrder:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.llPersonalMyAddr:
                startActivity(new Intent(getActivity(), MyAddrctivity.class));
                break;
            case R.id.llPersonalShowOrder:
                // The show-order screen is opened with the user's own id and FROM_MY.
                Intent it = new Intent(getActivity(), MyShowOrderActivity.class);
                it.putExtra("id", UserInfoManager.getUserId(getActivity()));
                it.putExtra("from", MyShowOrderActivity.FROM_MY);
                startActivity(it);
                break;
            case R.id.llPersonalCollect:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.llPersonalCoin:
                startActivity(new Intent(getActivity(), MyCoinActivity.class));
                break;

            case R.id.llPersonalFeedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.llPersonalAbout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.llPersonalCusSvr:
                // ACTION_DIAL only opens the dialer with the number filled in, for example "tel:"
                // followed by the service phone, and places no call by itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + CusSvrInfoManager.getInstance().getPhone())));
                break;
            case R.id.llPersonalUpgrade:
                VersionManager.checkVersion(getActivity(), true);
                break;
            case R.id.btnPersonalLogout:
                // User info is cleared first so the login screen does not start with the old
                // session. The "logout" extra tells it the user left on purpose, and finishing the
                // host activity keeps Back from returning to this profile.
                UserInfoManager.clearUserInfo(getActivity());

                Intent itLogout = new Intent(getActivity(), LoginActivity.class);
                itLogout.putExtra("logout", true);
                startActivity(itLogout);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the album and camera requests are handled, and only with RESULT_OK and a non-null
        // Intent. Every other result is ignored.
        if ((requestCode == ModifyAvatarWindow.REQ_ALBUM || requestCode == ModifyAvatarWindow.REQ_CAMERA)
                && resultCode == Activity.RESULT_OK && data != null) {
            // Turns the picked Uri into a file path. When there is none, a bitmap in the "data"
            // extra (the thumbnail camera intents may return) is written to a file through
            // BitmapTool and uploaded instead.
            String path = Utility.getPath(getActivity(), data.getData());
            if (path == null) { // may return img data directly
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bmp = extras.getParcelable("data");
                    if (bmp != null) {
                        upPhoto(BitmapTool.Bitmap2File(getActivity(), bmp));
                    }
                }
            } else {
                upPhoto(new File(path));
            }

        }
    }

    /**
     * 上传头像图片
     *
     * @param file
     */
    public void upPhoto(File file) {
        ProgressDialogUtil.showProgressDlg(getActivity(), "上传中");
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("file", file);

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstant.URL_UP_FILE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // A non-200 status or an empty body only closes the dialog, with no message.
                        if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
                            UpImgResponse bean = new Gson().fromJson(resp.result,
                                    UpImgResponse.class);
                            if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
                                modifyAvatar(bean.data);
                            } else {
                                T.showShort(getActivity(), bean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 修改头像
     *
     * @param url
     */
    public void modifyAvatar(final String url) {
        ProgressDialogUtil.showProgressDlg(getActivity(), "修改中");

        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("headImg", url);
        params.addBodyParameter("memberId", UserInfoManager.getUserId(getActivity()) + "");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, NetConstant.URL_MODIFY_AVATAR, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        ProgressDialogUtil.dismissProgressDlg();
                        if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
                            BaseResponse bean = new Gson().fromJson(resp.result,
                                    BaseResponse.class);
                            T.showShort(getActivity(), bean.msg);
                            if (NetConstant.STATUS_SUCCEED.equals(bean.status)) {
                                avatarWindow.dismiss();
                                ImageLoadManager.getInstance(getActivity()).displayImage(
                                        NetConstant.HOST + url, civAvatar);

                                // Read, change and save: only headImg is replaced, and the other
                                // stored fields are written back as they were.
                                UserInfo info = UserInfoManager.getUserInfo(getActivity());
                                info.headImg = url;
                                UserInfoManager.saveUserInfo(getActivity(), info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(getActivity(), msg);
                    }
                });
    }

    /**
     * Runs on every onResume, so it shows no dialog and stays silent on failure. The previous
     * counts simply remain on screen.
     */
    public void getOrderStatistics() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", UserInfoManager.getUserId(getActivity()) + "");

        HttpUtils util = new HttpUtils();
        util.send(HttpRequest.HttpMethod.POST, NetConstant.URL_ORDER_STATUS, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
                            OrderStatusResponse bean = new Gson().fromJson(resp.result,
                                    OrderStatusResponse.class);
                            if (NetConstant.STATUS_SUCCEED.equals(bean.status)
                                    && bean.data != null) {
                                tvUnPaid.setText(bean.data.noPayTotal + "");
                                tvUnDeliver.setText(bean.data.noDeliverGoodsTotal + "");
                                tvUnTake.setText(bean.data.noTakeGoodsTotal + "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }
                });
    }
}
