/*
 * Holds one course row as Gson parses it from GolfModel's list. Every value, ranks and star
 * included, is kept as a String even when it holds a number. GolfDetails keeps its ranks and star
 * as ints, so code moving values between the two must convert them. Field names mirror the JSON
 * keys exactly, and renaming one would leave it null after parsing.
 */
package com.elvatix.luck.paradisegolf.model;

/**
 * 排行榜/热门/搜索列表中的一个球场（GolfModel.data.models 的一项）。
 * 各排名为字符串，"-1" 表示该级别没有排名；state / country 是州、国家榜单的 area_id。
 */
public class Golf {
    /**
     * Text id; GolfDetails.DataBean also keeps golf_id as a String, so the two compare with
     * equals.
     */
    private String golf_id;
    /** 中文名 */
    private String cname;
    /** 英文名 */
    private String ename;
    /** 0 仅对会员开放，1 可预约 */
    private String type;
    /** 星级，数字字符串 */
    private String star;
    /** 图片的基础地址 */
    private String img_path_url;
    private String cover;
    /**
     * Compare with the text "-1" to find a missing rank, not with a number; Integer.parseInt on
     * "-1" gives -1 as well.
     */
    private String area_rank;
    private String national_rank;
    private String state_rank;
    private String world_rank;
    /**
     * Flag values are opaque strings here, and nothing in this class links them to the matching
     * rank.
     */
    private String flag_area;
    private String flag_country;
    private String flag_state;
    /** 所在州的 area_id */
    private String state;
    /** 所在国家的 area_id */
    private String country;

    public String getGolf_id() {
        return golf_id;
    }

    public void setGolf_id(String golf_id) {
        this.golf_id = golf_id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    /**
     * Compared as text, so the values to test are "0" and "1", not the ints 0 and 1 used in
     * GolfDetails.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getImg_path_url() {
        return img_path_url;
    }

    public void setImg_path_url(String img_path_url) {
        this.img_path_url = img_path_url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArea_rank() {
        return area_rank;
    }

    public void setArea_rank(String area_rank) {
        this.area_rank = area_rank;
    }

    public String getNational_rank() {
        return national_rank;
    }

    public void setNational_rank(String national_rank) {
        this.national_rank = national_rank;
    }

    public String getState_rank() {
        return state_rank;
    }

    public void setState_rank(String state_rank) {
        this.state_rank = state_rank;
    }

    public String getWorld_rank() {
        return world_rank;
    }

    public void setWorld_rank(String world_rank) {
        this.world_rank = world_rank;
    }

    public String getFlag_area() {
        return flag_area;
    }

    public void setFlag_area(String flag_area) {
        this.flag_area = flag_area;
    }

    public String getFlag_country() {
        return flag_country;
    }

    public void setFlag_country(String flag_country) {
        this.flag_country = flag_country;
    }

    public String getFlag_state() {
        return flag_state;
    }

    public void setFlag_state(String flag_state) {
        this.flag_state = flag_state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
