package com.valsazo.xiaogangsale.network.bean;

/**
 * Data holder for one purchasable variant of a product, with its own prices, stock and sales
 * counts.
 */
public class ProdSpecInfo {

    public int id;
    public int productId;
    public double originalPrice;
    public double price;
    public String specName;
    public String createTime;
    public int totals;
    public int isUse;
    public int saleCount;
    
}
