/*
 * Image upload reply whose data is a single string.
 */
package com.valsazo.xiaogangsale.network.response;

public class UpImgResponse extends BaseResponse {
    public String data;
}
