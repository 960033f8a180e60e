/*
 * Bottom sheet offering the camera or the gallery. Either choice launches the matching intent for
 * a result with REQ_CAMERA or REQ_ALBUM, so the receiver can tell the two apart, and any other
 * button closes the dialog. Results go to the Fragment set with setFragmentContext, or else to the
 * Activity passed as context.
 */
package com.valsazo.xiaogangsale.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valsazo.xiaogangsale.R;

/**
 * 选择图片：拍照（请求码 1）或相册（请求码 2）；设置了 Fragment 时由它接收结果
 *
 */
public class ModifyAvatarWindow extends CommonDialog implements View.OnClickListener {

	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;

	private Fragment fragment;

	public ModifyAvatarWindow(Context context) {
		super(context, R.layout.window_modify_avatar, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void initDlgView() {
		dlgView.findViewById(R.id.btnAvatarPhoto).setOnClickListener(this);
		dlgView.findViewById(R.id.btnAvatarAlbum).setOnClickListener(this);
		dlgView.findViewById(R.id.btnAvatarCancel).setOnClickListener(this);
	}

	public void setFragmentContext(Fragment fragment) {
		this.fragment = fragment;
	}

	public void showAtBottom() {
		// The constructor makes the window full-width and content-high, so bottom gravity docks it
		// along the lower edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAvatarPhoto:
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
			break;
		case R.id.btnAvatarAlbum:
			Intent it = new Intent(Intent.ACTION_PICK);
			it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			start(it, REQ_ALBUM);
			break;
		default:
			dismiss();
			break;
		}
	}

	private void start(Intent it, int requestCode) {
		if (fragment != null) {
			// Launching through the fragment routes the result to that fragment's onActivityResult
			// instead of the activity's.
			fragment.startActivityForResult(it, requestCode);
		} else {
			((Activity) context).startActivityForResult(it, requestCode);
		}
	}
}
