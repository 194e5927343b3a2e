/*
 * Holds the home-page tour reply as Gson parses it. It has a status and message, then under data
 * two separate lists: one of European Tour events and one of PGA events. The two entry classes
 * have the same four fields and differ only in which JSON array fills them, so code that shows
 * both handles each type separately.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/match/index-scores 首页巡回赛的返回（Gson）：
 * {"status","msg","data":{"euro":[{name,date,data_type,tourney_id}],"pga":[...]}}
 */
public class VideoMatch {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Gson leaves this null when the reply has no "data" object.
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
     * Unlike the paged replies, this one has no page count; each list holds everything the server
     * sends for that tour. Either list is null when its key is missing.
     */
    public static class DataBean {
        /** 欧巡赛（data_type 103） */
        private List<EuroBean> euro;
        /** PGA（data_type 102） */
        private List<PgaBean> pga;

        public List<EuroBean> getEuro() {
            return euro;
        }

        public void setEuro(List<EuroBean> euro) {
            this.euro = euro;
        }

        public List<PgaBean> getPga() {
            return pga;
        }

        public void setPga(List<PgaBean> pga) {
            this.pga = pga;
        }

        /**
         * Entry of the "euro" array. Its data_type should be 103 according to the note above, but
         * the value is taken as sent and never checked.
         */
        public static class EuroBean {
            private String name;
            private String date;
            private int data_type;
            private String tourney_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getData_type() {
                return data_type;
            }

            public void setData_type(int data_type) {
                this.data_type = data_type;
            }

            public String getTourney_id() {
                return tourney_id;
            }

            public void setTourney_id(String tourney_id) {
                this.tourney_id = tourney_id;
            }
        }

        /**
         * Entry of the "pga" array, identical in fields to EuroBean. Gson fills each from its own
         * key, so the two kinds of entry are never mixed.
         */
        public static class PgaBean {
            private String name;
            private String date;
            private int data_type;
            private String tourney_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getData_type() {
                return data_type;
            }

            public void setData_type(int data_type) {
                this.data_type = data_type;
            }

            public String getTourney_id() {
                return tourney_id;
            }

            public void setTourney_id(String tourney_id) {
                this.tourney_id = tourney_id;
            }
        }
    }
}
