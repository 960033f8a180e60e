/*
 * Shows the fixed points-rules layout under a titled top bar.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;

public class RuleActivity extends BaseTopActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		
		initTopBar("积分规则");
	}
	
}
