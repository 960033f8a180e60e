/*
 * Reply whose data field holds a list of TopicInfo entries.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.TopicInfo;

import java.util.List;

public class TopicListResponse extends BaseResponse {

    public List<TopicInfo> data;
}
