/*
 * Reply whose data is a single int value.
 */
package com.valsazo.xiaogangsale.network.response;

public class SignResponse extends BaseResponse {

    public int data;

}
