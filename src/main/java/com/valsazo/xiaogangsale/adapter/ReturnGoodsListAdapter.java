/*
 * Lists an order's lines with a tick box each and gathers the ticked OrderItems into returnGoods,
 * which the caller reads through getReturnGoods. The selection lives in the adapter rather than in
 * the items, and each row restores its tick from that list every time it is bound.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsListAdapter extends CommonAdapter<OrderItem> {
    /**
     * Ticked items in the order they were ticked; contains and remove find items through
     * OrderItem.equals.
     */
    private List<OrderItem> returnGoods = new ArrayList<>();

    public ReturnGoodsListAdapter(Context context, List<OrderItem> data) {
        super(context, data, R.layout.view_item_return_goods);
    }

    @Override
    public void conver(ViewHolder holder, final OrderItem item, int position) {
        holder.setImageByURL(R.id.ivOrderProdItemImg, NetConstant.HOST + item.productImg);
        holder.setText(R.id.tvOrderProdItemName, item.productName);
        holder.setText(R.id.tvOrderProdItemSpec, item.productSpec);
        holder.setText(R.id.tvOrderProdItemPrice, item.price+"");
        holder.setText(R.id.tvOrderProdItemCount, item.quantity+"");
        CheckBox cb = holder.getView(R.id.cbReturnGoodsItem);
        // a recycled row shows this item's tick, without reporting it
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(returnGoods.contains(item));
        // Adds an item when it is ticked and removes it when it is unticked. CompoundButton fires
        // this only on a real change, so a tick adds an item once.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) returnGoods.add(item);
                else    returnGoods.remove(item);
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so the caller's changes show in the ticks on the
     * next bind.
     */
    public List<OrderItem> getReturnGoods() {
        return returnGoods;
    }
}
