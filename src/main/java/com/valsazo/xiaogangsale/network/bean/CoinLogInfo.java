/*
 * Data holder for one gold-coin ledger entry of a member.
 */
package com.valsazo.xiaogangsale.network.bean;

public class CoinLogInfo {

    public int id;
    public int memberId;
    public String createTime;
    public int type;
    public int money;
    public String remark;
}
