/*
 * Minus/count/plus control. It inflates its layout into itself and keeps the count in curNumber;
 * each button tap updates the text and tells the listener the new count and whether it went up.
 */
package com.valsazo.xiaogangsale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.xiaogangsale.R;

/**
 * 数量选择：减、数量、加
 *
 */
public class NumberPickLayout extends LinearLayout implements View.OnClickListener {

	private TextView tvNumber;
	private int curNumber;
	private OnNumberChangeListener listener;

	public NumberPickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_number_pick, this);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		findViewById(R.id.btnNumberReduce).setOnClickListener(this);
		findViewById(R.id.btnNumberAdd).setOnClickListener(this);
	}

	/**
	 * Sets the count and text without notifying the listener; only taps notify it.
	 */
	public void setCurNumber(int number) {
		curNumber = number;
		tvNumber.setText(String.valueOf(number));
	}

	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		boolean isAdd = v.getId() == R.id.btnNumberAdd;
		// Taps never take the count below zero: at 0 minus is ignored and no callback fires, while
		// at 1 it goes to 0.
		if (!isAdd && curNumber <= 0) {
			return;
		}
		setCurNumber(isAdd ? curNumber + 1 : curNumber - 1);
		if (listener != null) {
			listener.onChanged(curNumber, isAdd);
		}
	}

	public interface OnNumberChangeListener {
		void onChanged(int itemCount, boolean isAdd);
	}
}
