package com.elvatix.luck.paradisegolf.entity;

/**
 * 运动技巧/特点：pro.db 的 data 表中 project_ted 等于所属项目 id 的一行（FindDB.getProTed）。
 */
public class ProTed {
    /** 所属项目的 id（列 project_ted） */
    private String pro_id;
    /** 技巧名称（列 project_name） */
    private String pro_name;
    /** 是否选中（列 project_iscb） */
    private boolean pro_iscb;

    public ProTed() {
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public boolean isPro_iscb() {
        return pro_iscb;
    }

    public void setPro_iscb(boolean pro_iscb) {
        this.pro_iscb = pro_iscb;
    }
}
