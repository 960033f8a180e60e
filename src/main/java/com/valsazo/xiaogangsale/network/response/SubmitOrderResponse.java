/*
 * Order submission reply returning the sn string at the top level, not under data.
 */
package com.valsazo.xiaogangsale.network.response;

public class SubmitOrderResponse extends BaseResponse {

    public String sn;
}
