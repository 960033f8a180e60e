/*
 * Serializable data holder for one rotating banner entry; ProdImgInfo extends it, so renaming
 * these fields also changes that subclass.
 */
package com.valsazo.xiaogangsale.network.bean;

import java.io.Serializable;

public class Banner  implements Serializable{
    
    public int id;
    public String title; //广告标题
    public String link; //链接地址
    public String content;
    public int  sort;  //优先级
    public String  beginDate; //开始时间
    public String  endDate; //结束时间
    public String imgPath; //图片
    
    /**
     * Unset numeric fields stay 0, so a banner with no product reads as productId 0.
     */
    public int productId;
    
}
