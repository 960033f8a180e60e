/*
 * Base for a title-less dialog whose content is one inflated layout sized to the given width and
 * height; subclasses wire up their controls in initDlgView.
 */
package com.valsazo.xiaogangsale.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 以一个布局为内容的对话框，子类在 initDlgView 中取得控件
 *
 */
public abstract class CommonDialog {

	protected Context context;
	protected View dlgView;
	protected Dialog dialog;

	public CommonDialog(Context context, int layout, int width, int height) {
		this.context = context;
		dlgView = LayoutInflater.from(context).inflate(layout, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dlgView);
		dialog.getWindow().setLayout(width, height);
		// This runs inside the base constructor, before subclass field initializers and
		// constructor bodies, so subclass fields are not yet set here.
		initDlgView();
	}

	public abstract void initDlgView();

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
