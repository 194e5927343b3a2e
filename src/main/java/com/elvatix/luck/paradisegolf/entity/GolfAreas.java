/*
 * Mirrors the JSON of the course index-areas reply so that Gson can fill it by field name. The top
 * level holds status, msg and data, and data carries two lists, areas and ranks. Field names match
 * the reply's underscore keys, so renaming a field would stop Gson from filling it.
 */
package com.elvatix.luck.paradisegolf.entity;

import java.util.List;

/**
 * /api/web/v2/course/index-areas 的返回（Gson）：
 * {"status","msg","data":{"areas":[{area_id,name,base_path_url,icon}],"ranks":[{rank_id,name,img_base_url,cover}]}}
 */
public class GolfAreas {
    /**
     * Status and msg are stored exactly as received, and this class does not interpret them.
     */
    private String status;
    private String msg;
    /**
     * This stays null when the reply has no data object, so callers must check it before reading
     * either list.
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

    /**
     * Each list stays null if the reply omits it, because Gson leaves absent fields at their
     * defaults.
     */
    public static class DataBean {
        /** 球场排名区域 */
        private List<AreasBean> areas;
        /** 专题榜单 */
        private List<RanksBean> ranks;

        public List<AreasBean> getAreas() {
            return areas;
        }

        public void setAreas(List<AreasBean> areas) {
            this.areas = areas;
        }

        public List<RanksBean> getRanks() {
            return ranks;
        }

        public void setRanks(List<RanksBean> ranks) {
            this.ranks = ranks;
        }

        /**
         * Every field is a String, so area ids are compared as text rather than as numbers.
         */
        public static class AreasBean {
            /** 区域 id；界面追加的 "全部" 项为 "-1" */
            private String area_id;
            private String name;
            private String base_path_url;
            private String icon;

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBase_path_url() {
                return base_path_url;
            }

            public void setBase_path_url(String base_path_url) {
                this.base_path_url = base_path_url;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }

        /**
         * One ranking entry, shaped like AreasBean, with rank_id, img_base_url and cover in place
         * of the area fields.
         */
        public static class RanksBean {
            private String rank_id;
            private String name;
            private String img_base_url;
            private String cover;

            public String getRank_id() {
                return rank_id;
            }

            public void setRank_id(String rank_id) {
                this.rank_id = rank_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg_base_url() {
                return img_base_url;
            }

            public void setImg_base_url(String img_base_url) {
                this.img_base_url = img_base_url;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
