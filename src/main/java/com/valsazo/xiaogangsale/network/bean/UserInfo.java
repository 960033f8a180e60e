/*
 * Member profile data that is also stored in a local xUtils database table.
 */
package com.valsazo.xiaogangsale.network.bean;

import com.lidroid.xutils.db.annotation.Id;

public class UserInfo {
	@Id
	public int _id;
	/**
	 * Server-assigned member id; it does not need to match _id.
	 */
	public int id;
	public String loginName;
	public int isUse;// 是否可以使用
	public String createDate;
	public int fromType;// 客户标志 （1为微信用户 2为QQ用户 3为新浪微博用户 0为普通用户）
	/**
	 * Kept as a string, so any check against the current date must parse it first.
	 */
	public String lastSignDate; // 上次签到标志
	public String pwd;
	public String headImg;
	public String mobile;
	public String nickName;
	public int lastGetCoin; // 上一次获得金币
	public int thisMonthCoin; // 本月累计签到金币
	public int lastMonthCoin; // 上月累计签到金币
	public int needCoin;// 当前用户总积分 
	
}
