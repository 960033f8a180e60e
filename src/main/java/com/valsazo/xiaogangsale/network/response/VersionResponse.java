/*
 * Version reply: data describes one release with an int version, int isForce and isDelete flags, a
 * name, a remark and a downloadUrl.
 */
package com.valsazo.xiaogangsale.network.response;

public class VersionResponse extends BaseResponse {
    public VersionInfo data;

    public class VersionInfo {
        public int id;
        public int type;
        public int isDelete;
        public int isForce;
        public String name;
        public String remark;
        public String createDate;
        public int version;
        public String downloadUrl;
    }
}
