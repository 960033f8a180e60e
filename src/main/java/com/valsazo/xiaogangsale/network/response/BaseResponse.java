/*
 * Fields every response class here inherits; status is compared with NetConstant.STATUS_SUCCEED to
 * detect success, and msg is shown to the user.
 */
package com.valsazo.xiaogangsale.network.response;

public class BaseResponse {
    public String status;
    public String msg;
}
