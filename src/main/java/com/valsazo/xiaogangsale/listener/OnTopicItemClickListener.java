/*
 * Item click listener for topic lists. It reads the TopicInfo at the tapped position and opens the
 * topic detail screen with the whole object.
 */
package com.valsazo.xiaogangsale.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.xiaogangsale.TopicDetailActivity;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;

/**
 * 点击专题打开专题详情
 *
 */
public class OnTopicItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;

	public OnTopicItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(context, TopicDetailActivity.class);
		// The cast picks a putExtra overload, so TopicInfo must be Serializable or Parcelable for
		// this to compile.
		it.putExtra("info", (TopicInfo) parent.getItemAtPosition(position));
		context.startActivity(it);
	}
}
