/*
 * Base screen with a shared top bar. Subclasses call initTopBar after setContentView to set the
 * title, make the back area close the screen, and fetch the three right-hand buttons for their own
 * use.
 */
package com.valsazo.xiaogangsale;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 带顶部标题栏的界面基类
 *
 */
public class BaseTopActivity extends FragmentActivity {

	protected Button btnTopRight1;
	protected Button btnTopRight2;
	protected Button btnTopRight3;

	/**
	 * The layout must contain tvTopTitle and llTopBack, or these calls fail on a null view.
	 */
	public void initTopBar(String title) {
		((TextView) findViewById(R.id.tvTopTitle)).setText(title);
		findViewById(R.id.llTopBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTopRight1 = (Button) findViewById(R.id.btnTopRight1);
		btnTopRight2 = (Button) findViewById(R.id.btnTopRight2);
		btnTopRight3 = (Button) findViewById(R.id.btnTopRight3);
	}
}
