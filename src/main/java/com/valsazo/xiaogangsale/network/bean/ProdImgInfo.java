/*
 * Product image record that reuses every Banner field and adds type and imgUrl; imgUrl is separate
 * from the inherited imgPath.
 */
package com.valsazo.xiaogangsale.network.bean;

//产品图片对象
public class ProdImgInfo extends Banner {

    public int type; // 图片类型：0商品图片 1缩略图
    public String imgUrl;

}
