/*
 * Reply whose data is the plain list of ReceiveAddr entries, with no paging wrapper.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;

import java.util.List;

public class ReceiveAddrListResponse extends BaseResponse {

    public List<ReceiveAddr> data;
}
