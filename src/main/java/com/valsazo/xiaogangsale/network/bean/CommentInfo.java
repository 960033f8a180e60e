/*
 * Data holder for one product comment together with its attached images.
 */
package com.valsazo.xiaogangsale.network.bean;

import java.util.List;

public class CommentInfo {

    public int id;
    public int type;
    public String content;
    public int memberId;
    /**
     * Times here are long values, while several other beans store times as strings.
     */
    public long createDate;
    public int productId;
    public long updateDate;
    public int praiseCount;
    public String ip;
    public List<CommentImg> commentImgList;
    
    public int isShow;
    public String nickName;
    public String phone;
    public String title;
    
    /**
     * This flag lives only on the client object and starts false.
     */
    public boolean isChecked;
    
    /**
     * Non-static inner class: creating one with new needs an enclosing CommentInfo instance, and
     * each CommentImg holds a reference to that instance.
     */
    public class CommentImg{
        
        public String imgUrl;
        
        public int commentId;
    }
    
}
