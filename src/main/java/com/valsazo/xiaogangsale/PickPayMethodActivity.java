/*
 * Lets the user pick a payment method from the fixed Constant.PAY_METHODS strings. A tap returns
 * the chosen text to the caller under "method" with RESULT_OK and closes the screen.
 */
package com.valsazo.xiaogangsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valsazo.xiaogangsale.manager.Constant;

/**
 * 选择支付方式
 *
 */
public class PickPayMethodActivity extends BaseTopActivity{
	private ListView lvMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_pay_method);
		initView();
	}
	
	public void initView(){
		initTopBar("支付方式");
		lvMethod = (ListView) findViewById(R.id.lvPayMethod);
		// The platform's one-line list row shows each method string as it stands.
		lvMethod.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Constant.PAY_METHODS));
		lvMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is the exact string from Constant.PAY_METHODS, so the caller gets the
				// displayed text, not an index.
				String item = (String) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("method", item);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
