/*
 * Login reply holding the UserInfo in data plus a top-level shareContent string.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.UserInfo;

public class LoginResponse extends BaseResponse {
    public UserInfo data;
    public String shareContent;
}
