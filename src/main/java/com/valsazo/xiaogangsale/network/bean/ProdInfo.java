/*
 * Data holder for one product's listing and detail data: prices, stock, and social and sales
 * counters.
 */
package com.valsazo.xiaogangsale.network.bean;

public class ProdInfo {

    public int id;  //ID
    public int isMarket; //是否上架
    public int categoryId; // 类别标识
    public String subTitle; //子标题
    public String title; //标题
    /**
     * Prices are doubles; originalPrice and price are independent, and nothing here ensures the
     * current price is lower.
     */
    public double originalPrice; // 原价
    public double price;  //现价
    public String img;   //产品主图
    public String description; //产品描述
    public double costPrice;  //成本价
    public double  transCost; //运输费用
    public int totals; //库存数量
    public int commentCount; //评论总数
    public int collectCount; //收藏总数
    public int shareCount;  //分享总数
    public String createTime;  //创建时间
    public int saleCount; //售卖数量
    /**
     * This is an int flag, not a boolean, so tests must compare against 1.
     */
    public int isCollect; //是否收藏，0未收藏，1已收藏
    
}
