package com.elvatix.luck.paradisegolf.entity;

/**
 * 运动项目：pro.db 的 data 表中 pro_id=1 的一行（FindDB.getProvinces）。
 * pro_iscb 对应列 project_iscb（"1" 选中），checked 对应列 is_checked（只由 FindDB.updateChecked 写入）。
 */
public class Pro {
    /** 项目 id（列 project_id），也是其级别行的 project_id、技巧行的 project_ted */
    private String project_id;
    /** 项目名称（列 project_name） */
    private String pro_name;
    /** 项目下是否有选中的级别或技巧（列 project_iscb） */
    private boolean pro_iscb;
    /** 大项目是否被选中（列 is_checked） */
    private boolean checked;

    public Pro() {
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
