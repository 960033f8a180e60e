/*
 * Shows the values of one product attribute as check boxes, of which at most one is ticked, and
 * keeps the chosen value in attrVal. Tapping the ticked box clears the choice. Tapping another box
 * unticks the old item through selPos and ticks the new one. Both cases then tell the callback and
 * redraw.
 */
package com.valsazo.xiaogangsale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.network.bean.SpecAttrItem;

import java.util.List;

public class SpecAttrGridAdapter extends CommonAdapter<SpecAttrItem> {
    /**
     * Value of the ticked item, or empty when nothing is ticked; setAttrVal changes it without
     * touching any tick.
     */
    private String attrVal = "";
    private int selPos = 0;    //store pos selected(only one can be selected)
    private OnSpecAttrPickedCallback callback;

    public SpecAttrGridAdapter(Context context, List<SpecAttrItem> data) {
        super(context, data, R.layout.view_item_prod_spec_attr);
    }

    @Override
    public void conver(ViewHolder holder, final SpecAttrItem item, final int position) {
        // The row layout's root view is itself the CheckBox.
        final CheckBox cb = (CheckBox) holder.getConvertView();
        cb.setText(item.val);
        cb.setChecked(item.isChecked);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isChecked){//uncheck
                    attrVal = "";
                    selPos = -1;
                }else{
                    attrVal = item.val;
                    if (selPos >= 0){ //one item can be selected
                        // Example: item 1 is ticked and the user taps item 3, so item 1 is
                        // unticked, selPos becomes 3, and the flip below ticks item 3.
                        SpecAttrItem oldItem = (SpecAttrItem) getItem(selPos);
                        oldItem.isChecked = false;
                    }
                    selPos = position;
                }
                // Flipped after the branches, because they read the old state.
                item.isChecked = !item.isChecked;
                if(callback != null){
                    callback.onPick();
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setAttrVal(String attrVal) {
        this.attrVal = attrVal;
    }

    public String getAttrVal() {
        return attrVal;
    }

    public void setOnSpecAttrPickedCallback(OnSpecAttrPickedCallback callback){
        this.callback = callback;
    }
    
    public interface OnSpecAttrPickedCallback{
        void onPick();
    }
}
