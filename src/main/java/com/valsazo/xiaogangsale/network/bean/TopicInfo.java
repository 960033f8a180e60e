/*
 * Serializable data holder for one topic (a group of products).
 */
package com.valsazo.xiaogangsale.network.bean;

import java.io.Serializable;

public class TopicInfo implements Serializable{

    /**
     * Pinning this value keeps serialized topics readable after the class is recompiled, as long
     * as the field changes stay compatible.
     */
    private static final long serialVersionUID = -8807895738064041010L;
    
    public int id;
    public int type;
    public int collectCount;
    public int shareCount;
    public int commentCount;
    public int isRecommend;
    public String img;
    public String name; //名称
    public String remark; // 说明
    public String startTime; //开始时间
    public String endTime; //结束时间
    
}
