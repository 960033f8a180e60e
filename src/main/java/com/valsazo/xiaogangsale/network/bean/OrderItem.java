/*
 * Data holder for one product line inside an order; ShopBagBean extends it for shopping-bag rows.
 */
package com.valsazo.xiaogangsale.network.bean;

public class OrderItem {

    public int id;
    public int productId;
    public int productSpecId;
    public String productSpec;
    public double poductPoint;
    public long createDate;
    public long updateDate;
    /**
     * Per-unit prices; the line total is not stored here and must be computed from price and
     * quantity.
     */
    public double marketPrice;
    public double price;
    public int quantity;
    public int type;
    public int orderId;
    public String productImg;
    public String productName;
    
}
