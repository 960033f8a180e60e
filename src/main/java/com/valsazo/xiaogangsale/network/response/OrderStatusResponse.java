/*
 * Reply whose data holds one OrderStatusInfo.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.OrderStatusInfo;

public class OrderStatusResponse extends BaseResponse {
    public OrderStatusInfo data;
}
