/*
 * Shows shopping-bag entries, each with a check box, a quantity picker and a tap that opens the
 * product. Every change in what is checked or how many is reported to OnProdCountChangeListener as
 * an amount plus a direction. This lets the host keep a running total of checked goods without
 * summing the list again. Quantity changes and removals go to ShopBagManager as well as to the
 * adapter's list, which keeps the stored bag in step. checkAll, delete and getCheckedData work on
 * the whole list.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valsazo.xiaogangsale.ProdDetailActivity;
import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.util.Arith;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.widget.NumberPickLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopBagListAdapter extends CommonAdapter<ShopBagBean> {
    /**
     * Singleton bag store; update and remove keep it in step with mData.
     */
    private ShopBagManager manager;
    /**
     * May be null; when it is, no amounts are reported.
     */
    private OnProdCountChangeListener prodListener;

    public ShopBagListAdapter(Context context, List<ShopBagBean> data) {
        super(context, data, R.layout.view_item_shop_bag);
        manager = ShopBagManager.getInstance(mContext);
    }

    @Override
    public void conver(ViewHolder holder, final ShopBagBean item, int position) {
        holder.setImageByURL(R.id.ivBagItemPic, NetConstant.HOST+item.productImg);
        holder.setText(R.id.tvBagItemName, item.productName);
        holder.setText(R.id.tvBagItemSpec, item.productSpec);
        // The price is shown with the yuan sign after it.
        holder.setText(R.id.tvBagItemPrice, item.price+"元");
        // A tap anywhere on the row opens the product detail for productId.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mContext, ProdDetailActivity.class);
                it.putExtra("id", item.productId);
                mContext.startActivity(it);
            }
        });
        
        final CheckBox cb = holder.getView(R.id.cbBagItem);
        // drop the recycled view's listener so restoring the state doesn't report a subtotal
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(item.isChecked);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.isChecked = b;
                // Reports the row's whole subtotal: at price 12.5 and quantity 2, ticking reports
                // 25.0 with true and unticking reports 25.0 with false.
                if(prodListener != null)
                    prodListener.onChanged(Arith.mul(item.price, item.quantity), item.isChecked);
            }
        });
        final NumberPickLayout numPicker = holder.getView(R.id.npBagItem);
        numPicker.setCurNumber(item.quantity);
        numPicker.setOnNumberChangeListener(new NumberPickLayout.OnNumberChangeListener() {
            @Override
            public void onChanged(int itemCount, boolean isAdd) {
                // Each picker step moves the total by one unit price, and only for checked rows;
                // at price 12.5, a plus step reports 12.5 with true.
                if(item.isChecked && prodListener != null){
                    prodListener.onChanged(item.price, isAdd);
                }
                if(!isAdd){
                    // quantity moves by one here and is not taken from itemCount.
                    item.quantity--;
                    // When the count reaches zero, the entry leaves both the store and the list,
                    // and the return skips update so the removed entry is not written back.
                    if(itemCount == 0){ //remove item
                        T.showShort(mContext, "删除"+item.productName);
                        manager.remove(item);
                        mData.remove(item);
                        notifyDataSetChanged();
                        return;
                    }
                }else{
                    item.quantity++;
                }
                // Saves the new quantity to the store.
                manager.update(item);
            }
        });
    }

    public void checkAll(boolean isChecked){
        // A null or empty list is left alone. Otherwise each row whose flag changes reports its
        // subtotal, and every row is rebound.
        if(mData != null && mData.size() > 0) {
            for (ShopBagBean item : mData) {
                // Only rows whose flag flips report, so checking all when two of five are checked
                // adds just the other three subtotals.
                boolean changed = item.isChecked != isChecked;
                item.isChecked = isChecked;
                if(changed && prodListener != null)
                    prodListener.onChanged(Arith.mul(item.price, item.quantity), isChecked);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * delete checked items
     * @return always 0
     */
    public double delete(){
        // Ticked rows are gathered first because removing inside the for-each would throw
        // ConcurrentModificationException; the list and the store then drop the same set. Nothing
        // here refreshes the view or calls the listener.
        if(getCount() > 0){
            List<ShopBagBean> temp = new ArrayList<>();
            for(ShopBagBean item : mData){
                if(item.isChecked) temp.add(item);
            }
            mData.removeAll(temp);
            manager.remove(temp);
        }
        return 0;
    }

    /**
     * Returns null when the bag has no rows, and an empty list when it has rows but none is
     * checked.
     */
    public List<ShopBagBean> getCheckedData() {
        List<ShopBagBean> data = null;
        if (mData != null && mData.size() > 0) {
            data = new ArrayList<>();
            for (ShopBagBean item : mData){
                if(item.isChecked) data.add(item);
            }
        }
        return data;
    }

    public OnProdCountChangeListener getProdListener() {
        return prodListener;
    }

    public void setProdListener(OnProdCountChangeListener prodListener) {
        this.prodListener = prodListener;
    }

    public interface OnProdCountChangeListener{
        /**
         * goodsTotal is the amount that changed, not the new total; isAdd tells whether to add it
         * or subtract it.
         */
        void onChanged(double goodsTotal, boolean isAdd);
    }
}
