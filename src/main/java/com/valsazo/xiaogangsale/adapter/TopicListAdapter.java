/*
 * Lists topics with a picture, name, collect count and a days-left label, which is worked out from
 * endTime each time a row is bound.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.util.DateUtil;

import java.util.List;

public class TopicListAdapter extends CommonAdapter<TopicInfo> {
    public TopicListAdapter(Context context, List<TopicInfo> data) {
        super(context, data, R.layout.view_item_topic);
    }

    @Override
    public void conver(ViewHolder holder, TopicInfo item, int position) {
        holder.setImageByURL(R.id.ivTopicItemPic, NetConstant.HOST+item.img);
        holder.setText(R.id.tvTopicItemName, item.name);
        holder.setText(R.id.tvTopicItemCollect, item.collectCount + "");
        String timeLeft;
        long startDay = System.currentTimeMillis();
        long endDay = DateUtil.StringToLong(item.endTime, "yyyy-MM-dd HH:mm:ss");
        // The topic counts as ended once the current time reaches the end time.
        if(startDay >= endDay){
            timeLeft = "已结束";
        }else{
            // Whole days are rounded up by adding one after integer division: 30 hours left gives
            // 1 + 1 = 2, exactly 24 hours also gives 2, and 1 hour gives 1.
            int days = (int) ((endDay - startDay) / (24 * 60 * 60 * 1000)) + 1;
            timeLeft = days + "天后结束";
        }
        holder.setText(R.id.tvTopicItemTime, timeLeft);
    }
}
