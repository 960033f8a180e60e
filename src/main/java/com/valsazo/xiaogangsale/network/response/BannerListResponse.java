/*
 * Reply whose data field holds a list of Banner items.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.Banner;

import java.util.List;

public class BannerListResponse extends BaseResponse {

    public List<Banner> data;
}
