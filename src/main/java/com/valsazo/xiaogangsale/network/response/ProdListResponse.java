/*
 * Reply listing ProdInfo entries under data.result rather than directly in data.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.ProdInfo;

import java.util.List;

public class ProdListResponse extends BaseResponse {
    public ProdListBean data;

    public class ProdListBean {
        public List<ProdInfo> result;
    }
}
