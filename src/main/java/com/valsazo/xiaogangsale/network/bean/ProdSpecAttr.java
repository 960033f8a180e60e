/*
 * Data holder for one key/value specification attribute of a product.
 */
package com.valsazo.xiaogangsale.network.bean;

    /**
     * 产品规格属性
     *
     */
    public class ProdSpecAttr {
        public int id;
        public int productId;
        public String key;
        public String val;
        public int type;     //值类型
        
    }
