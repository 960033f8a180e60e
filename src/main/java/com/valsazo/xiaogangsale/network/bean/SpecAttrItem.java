/*
 * One selectable specification value, paired with a selection flag.
 */
package com.valsazo.xiaogangsale.network.bean;

public class SpecAttrItem {

    public String val;
    public boolean isChecked;

    /**
     * Every new item starts unselected; the caller sets isChecked afterwards.
     */
    public SpecAttrItem(String val) {
        super();
        this.val = val;
        this.isChecked = false;
    }

    
}
