package com.valsazo.xiaogangsale.network.bean;

/**
 * Shopping-bag row: an OrderItem plus a selection flag and a freight amount.
 */
public class ShopBagBean extends OrderItem{

    public boolean isChecked; 
    public double freight;
}
