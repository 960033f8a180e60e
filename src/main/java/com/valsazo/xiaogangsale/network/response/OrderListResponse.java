/*
 * Reply listing orders as OrderDetailInfo entries under data.result, the same type that the
 * single-order reply uses.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    public OrderListBean data;

    public class OrderListBean {
        public List<OrderDetailInfo> result;
    }
}
