/*
 * Shows the image at the intent's "url" extra full-screen under a titled top bar, loading it
 * through the ImageLoadManager instance.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.widget.ImageView;

import com.valsazo.xiaogangsale.manager.ImageLoadManager;

/**
 * 查看原图
 *
 */
public class PicViewActivity extends BaseTopActivity{
	private ImageView ivPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_view);
		initView();
	}
	
	public void initView(){
		initTopBar("查看原图");
		ivPic = (ImageView) findViewById(R.id.ivPicView);
		ImageLoadManager.getInstance(this).displayImage(getIntent().getStringExtra("url"), ivPic);
	}
}
