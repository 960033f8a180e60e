/*
 * Reply whose data wraps one page of CoinLogInfo records in result, alongside the server's paging
 * counters and its hasNext and hasPre flags.
 */
package com.valsazo.xiaogangsale.network.response;

import com.valsazo.xiaogangsale.network.bean.CoinLogInfo;

import java.util.List;

public class CoinLogListResponse extends BaseResponse {
    public CoinLog data;

    public class CoinLog {
        public int pageNo;
        public int totalCount;
        public boolean hasNext;
        public boolean hasPre;
        public int prePage;
        public int first;
        public int pageSize;
        public int last;
        public int nextPage;
        public int totalPages;

        public List<CoinLogInfo> result;
    }
}
