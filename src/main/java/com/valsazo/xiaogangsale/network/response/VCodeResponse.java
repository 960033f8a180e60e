/*
 * Reply whose data is a single string value.
 */
package com.valsazo.xiaogangsale.network.response;

public class VCodeResponse extends BaseResponse{
    public String data;
}
