/*
 * Reply carrying contacter, address and phone at the top level, not under data.
 */
package com.valsazo.xiaogangsale.network.response;

public class ServiceInfoResponse extends BaseResponse {
    public String contacter;
    public String address;
    public String phone;
}
