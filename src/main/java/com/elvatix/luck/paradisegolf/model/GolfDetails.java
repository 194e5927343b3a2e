/*
 * Gson parses the course detail response into status, msg and one DataBean holding the course's
 * names, contact data, image base address, ranks, flags, designer, comment count and picture list.
 * Unlike Golf, star, type, comment_num and the four ranks are ints here. The JSON must carry
 * numbers or numeric text for them, or parsing fails with a JsonSyntaxException. Absent keys leave
 * the Strings and the list null and the ints 0.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/golf-info 球场详情的返回（Gson）：
 * {"status","msg","data":{golf_id,cname,ename,type,position,cover,tel,img_path_url,star,area_rank,national_rank,
 * state_rank,world_rank,flag_area,flag_country,flag_state,designer,comment_num,"attachments":[...]}}
 * 排名为 -1 表示没有该级别的排名。
 */
public class GolfDetails {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Null when the data key is missing, so every getData() result needs a null check before its
     * getters are used.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String golf_id;
        private String cname;
        private String ename;
        /** 0 仅对会员开放，1 可预约 */
        private int type;
        /** 地址 */
        private String position;
        /**
         * Cover and attachments sit beside img_path_url; this class does not join them, so any
         * full address is built by the reader.
         */
        private String cover;
        /**
         * Kept as text, so leading zeros and symbols in the number are preserved.
         */
        private String tel;
        private String img_path_url;
        /** 星级 */
        private int star;
        /**
         * A missing rank key gives 0 rather than -1, so an absent rank is not caught by a check
         * against -1.
         */
        private int area_rank;
        private int national_rank;
        private int state_rank;
        private int world_rank;
        /**
         * These flag strings are independent of the int ranks, and nothing here keeps the two in
         * step.
         */
        private String flag_area;
        private String flag_country;
        private String flag_state;
        /** 设计师 */
        private String designer;
        /** 评论数 */
        private int comment_num;
        /** 球场图片地址 */
        private List<String> attachments;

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
         * A missing type key leaves 0, which is the same value as member-only, so an absent type
         * reads as member-only.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getImg_path_url() {
            return img_path_url;
        }

        public void setImg_path_url(String img_path_url) {
            this.img_path_url = img_path_url;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public int getArea_rank() {
            return area_rank;
        }

        public void setArea_rank(int area_rank) {
            this.area_rank = area_rank;
        }

        public int getNational_rank() {
            return national_rank;
        }

        public void setNational_rank(int national_rank) {
            this.national_rank = national_rank;
        }

        public int getState_rank() {
            return state_rank;
        }

        public void setState_rank(int state_rank) {
            this.state_rank = state_rank;
        }

        public int getWorld_rank() {
            return world_rank;
        }

        public void setWorld_rank(int world_rank) {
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

        public String getDesigner() {
            return designer;
        }

        public void setDesigner(String designer) {
            this.designer = designer;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        /**
         * Returns the list Gson built rather than a copy, so changes made through it alter this
         * object; it is null when the key was absent.
         */
        public List<String> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<String> attachments) {
            this.attachments = attachments;
        }
    }
}
