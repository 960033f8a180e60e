/*
 * Serializable data holder for one delivery address of a member.
 */
package com.valsazo.xiaogangsale.network.bean;

import java.io.Serializable;

public class ReceiveAddr  implements Serializable{

    public int id;
    /**
     * This is an int flag rather than a boolean; per the comment, nonzero means default.
     */
    public int isDefault; //是否是默认地址
    public int memberId;  //用户标识
    public int areaId;  //地区标识
    public String areaFullName; //地区全名称
    public String consignee; //收货人
    public String address;   //地址
    public String zipCode; //邮编
    public String phone;    //电话
    public String description;  //附加说明
    
}
