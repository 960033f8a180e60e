/*
 * Product detail reply: data groups the ProdInfo, two ProdImgInfo lists (showImg and detailImg),
 * three ProdSpecAttr lists, the ProdSpecInfo spec list and an isCollect value held as an int.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.ProdImgInfo;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.bean.ProdSpecAttr;
import com.valsazo.xiaogangsale.network.bean.ProdSpecInfo;

import java.util.List;

public class ProdDetailResponse extends BaseResponse {
    public ProdDetailBean data;

    public class ProdDetailBean {
        public int isCollect;
        public ProdInfo product;
        public List<ProdImgInfo> showImg;
        public List<ProdImgInfo> detailImg;
        public List<ProdSpecAttr> productAttr;
        public List<ProdSpecAttr> promotionAtrr;
        public List<ProdSpecInfo> spec;
        public List<ProdSpecAttr> specAttr;
    }
}
