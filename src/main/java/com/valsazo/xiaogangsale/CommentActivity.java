/*
 * Lets the user write one review for the items of an order, with optional photos. Each photo taken
 * with the camera or picked from the album is uploaded at once. On success it is added to the
 * photo layout, and its returned address is appended to photoUrls. Tapping the finish button sends
 * one review request per order item, all with the same text and photo list. A counter of finished
 * responses decides when to close the dialog and the screen.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderItem;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.network.response.BaseResponse;
import com.valsazo.xiaogangsale.network.response.UpImgResponse;
import com.valsazo.xiaogangsale.util.BitmapTool;
import com.valsazo.xiaogangsale.util.FileUtil;
import com.valsazo.xiaogangsale.util.ProgressDialogUtil;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;
import com.valsazo.xiaogangsale.widget.EditPhotoLayout;
import com.valsazo.xiaogangsale.widget.dialog.ModifyAvatarWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 我的-评价界面
 */
public class CommentActivity extends BaseTopActivity{

	private EditPhotoLayout epPhoto;
	private EditText edContent;
	
	/**
	 * Comma-separated addresses returned by the upload endpoint, in upload order; an empty builder
	 * means the review has no photos.
	 */
	private StringBuilder photoUrls;//上传到网络的图片的地址
	private List<OrderItem> orderItemList;

	/**
	 * Counts responses, success and failure alike, for the current batch of review requests;
	 * submit resets it to 0 before sending.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// Items to review come from the shared holder, which is recycled right after this read.
		orderItemList = (List<OrderItem>)TransferTempDataUtil.getInstance().getData();
		TransferTempDataUtil.getInstance().recycle();
		
		initView();
	}

	public void initView(){
		initTopBar("评价");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("完成");
		btnTopRight1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment();
			}
		});

		edContent = (EditText)findViewById(R.id.edCommentContent);
		epPhoto = (EditPhotoLayout)findViewById(R.id.epCommentPhoto);
		photoUrls = new StringBuilder();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// The camera and album requests share handling. A file path resolved from the returned Uri
		// is used if there is one. Otherwise a Bitmap in the "data" extra is written to a file.
		case ModifyAvatarWindow.REQ_CAMERA:
		case ModifyAvatarWindow.REQ_ALBUM:
			if(resultCode == RESULT_OK && data != null){
				String newPath = FileUtil.getPath(CommentActivity.this, data.getData());
				if(newPath == null){
					Bundle bundle = data.getExtras(); 
					if(bundle != null){
						Bitmap bmp = bundle.getParcelable("data"); 

						if(bmp != null){
							// The Bitmap is written to a file first because upPhoto takes a File.
							upPhoto(BitmapTool.Bitmap2File(this, bmp));
						}
					}
				}else{
					File file=new File(newPath);

					upPhoto(file);
				}
			}
			break;

		}
	}

	public void comment(){
		if(TextUtils.isEmpty(edContent.getText())){
			T.showShort(this, "请填写评价");
		}else{
			
			submit(photoUrls.toString());
		}
	}

	public void upPhoto(final File f){

		ProgressDialogUtil.showProgressDlg(this, "加载中");

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", f);

		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, NetConstant.URL_UP_FILE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {

				ProgressDialogUtil.dismissProgressDlg();

				// Each accepted upload adds one photo to the layout and one address to photoUrls;
				// a rejected upload adds neither.
				if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
					Gson gson = new Gson();
					UpImgResponse bean = gson.fromJson(resp.result, UpImgResponse.class);
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						epPhoto.addPhoto(f);

						// A separator goes only between addresses: the first upload gives "a", the
						// second "a,b".
						if(!TextUtils.isEmpty(photoUrls)){
							photoUrls.append(",");
						}
						photoUrls.append(bean.data);
					}else{
						T.showShort(CommentActivity.this, bean.msg);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {

				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(CommentActivity.this, msg);
			}
		});
	}

	public void submit(String urls){

		ProgressDialogUtil.showProgressDlg(this, "提交中");
		
		index = 0;
		// One request is sent per item, all at once, so three items send three posts with their
		// own productIds.
		for(OrderItem item:orderItemList){
			submitComment(urls, item.productId);
		}
	}
	
	private void submitComment(String urls, int prodId){

		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("memberId", UserInfoManager.getUserId(this)+"");
		params.addBodyParameter("productId", prodId+"");
		params.addBodyParameter("content", edContent.getText().toString());
		UserInfo userInfo = UserInfoManager.getUserInfo(this);
		// The phone field falls back to the login name when the stored mobile is empty.
		if(!TextUtils.isEmpty(userInfo.mobile)){
			params.addBodyParameter("phone", userInfo.mobile);
		}else{
			params.addBodyParameter("phone", userInfo.loginName);
		}
		// Type 0 marks a text-only review and type 1 a review with images, in which case
		// commentImgs carries the address list.
		if(TextUtils.isEmpty(urls)){
			params.addBodyParameter("type", "0");
		}else{
			params.addBodyParameter("type", "1");
			params.addBodyParameter("commentImgs", urls);
		}
		
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, NetConstant.URL_COMMENT_PROD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {

				// The dialog closes only when the count reaches the item count; with three items
				// it closes on the third response, whatever order the responses arrive in.
				index++;
				if(index >= orderItemList.size()){
					ProgressDialogUtil.dismissProgressDlg();
				}
				
				if (resp.statusCode == 200 && !TextUtils.isEmpty(resp.result)) {
					Gson gson = new Gson();
					BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
					// Only the last response to arrive shows its message, and it finishes the
					// screen if its status is STATUS_SUCCEED; earlier responses are only counted.
					if(index >= orderItemList.size()){
						T.showShort(CommentActivity.this, bean.msg);
					}
					if(NetConstant.STATUS_SUCCEED.equals(bean.status)){
						if(index >= orderItemList.size()){
							finish();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {

				// A failure still counts toward the total so the dialog can close, but it shows no
				// message and does not finish the screen.
				index++;
				if(index >= orderItemList.size()){
					ProgressDialogUtil.dismissProgressDlg();
				}
			}
		});
	}
}
