/*
 * Data holder for one full order: totals, payment and shipping state, the delivery contact details
 * and the list of line items. Each entry in orderItemList is an OrderItem, the same type that
 * shopping-bag rows extend.
 */
package com.valsazo.xiaogangsale.network.bean;

import java.util.List;

public class OrderDetailInfo {

    public int id;
    public int memberId;
    public String sn;
    /**
     * The three status codes are plain ints; nothing in this class defines their values or checks
     * their ranges.
     */
    public int orderStatus;
    public int shippingStatus;
    public int paymentStatus;
    public String shippingMethodName;
    public String paymentMethodName;
    /**
     * All money amounts are doubles, so sums can carry binary rounding error.
     */
    public double offsetAmount;
    public double amountPaid;
    public double freight;
    public int areaId;
    public String areaName;
    public String address;
    public String zipCode;
    public String phone;
    public String consignee;
    public String memo;
    public double point;
    public double orderPaid;
    public double couponDiscount;
    public int isInvoice;
    public long createDate;
    public long updateDate;
    
    /**
     * Stays null unless it is assigned, so callers should check for null before iterating.
     */
    public List<OrderItem> orderItemList;
    
}
