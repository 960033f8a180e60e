/*
 * Reply whose data field holds a list of CategoryInfo entries.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.CategoryInfo;

import java.util.List;

public class CategoryResponse extends BaseResponse {

    public List<CategoryInfo> data;
}
