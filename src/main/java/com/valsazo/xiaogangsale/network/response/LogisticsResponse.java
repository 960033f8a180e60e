/*
 * Reply whose data gives an order's shipping company name and its waybill number, kept as a long.
 */
package com.valsazo.xiaogangsale.network.response;

public class LogisticsResponse extends BaseResponse {
    public LogisticsInfo data;

    public class LogisticsInfo {
        public int id;
        public int orderId;
        public String companyName;
        public long waybillNo;
    }
}
