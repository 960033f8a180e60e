/*
 * Reply whose data holds a single OrderDetailInfo.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;

public class OrderDetailResponse extends BaseResponse {

    public OrderDetailInfo data;
}
