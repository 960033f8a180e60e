/*
 * Shows the about screen: a top bar titled 关于 and a text line reading 版本 followed by the app's
 * version name from the package manager.
 */
package com.valsazo.xiaogangsale;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseTopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTopBar("关于");
		// Stays empty if the package lookup fails, so the text then shows only the prefix.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.textView1)).setText("版本 " + version);
	}
}
