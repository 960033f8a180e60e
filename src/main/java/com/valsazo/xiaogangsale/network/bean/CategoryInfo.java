/*
 * Flat data holder for one product category node.
 */
package com.valsazo.xiaogangsale.network.bean;

public class CategoryInfo {

    public int id;  //标识
    public String createTime; 
    public String updateTime;
    public int creatorId;  //创建人标识
    public String name; //名称
    public int pid;  //父类型标识
    public String treePath;  // 层级标识
    public String nocheck;  // 不可选择标识
    public int level;  //级别
    public String img;  //显示图片
    public String remark; //说明
    public int isUse; //是否显示， 1显示， 0不显示
    public String searchKey; //查询标记
    public int parentId;  //父类型标识
    public int isDelete; //是否已删除   0标识未删除，1标识已删除
    
    public int showOrder; //优先級
    /**
     * pId, pid and parentId are three separate fields, because Java names are case-sensitive.
     * Nothing in this class keeps them in step, so a reader must pick the one that is actually
     * filled.
     */
    public int pId;
    
}
