/*
 * Reply whose data object wraps the CommentInfo list in a result field, one level below data.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.CommentInfo;

import java.util.List;

public class CommentListResponse extends BaseResponse {

    public CommentListBean data;

    public class CommentListBean {
        public List<CommentInfo> result;
    }
}
