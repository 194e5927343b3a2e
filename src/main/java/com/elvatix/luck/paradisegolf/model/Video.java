/*
 * Holds one page of the match score list as Gson parses it. It has a status and message, then
 * under data the total page count and this page's matches. Each match has a name, a date string, a
 * numeric tour type and a tournament id.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/match/scores 赛事直播列表的返回（Gson）：
 * {"status","msg","data":{totalPage,"models":[{name,date,data_type,tourney_id}]}}
 */
public class Video {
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

    public static class DataBean {
        /** 总页数 */
        private int totalPage;
        /**
         * Holds only the matches of the requested page; totalPage says how many pages exist. It is
         * null if the key is missing.
         */
        private List<ModelsBean> models;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ModelsBean> getModels() {
            return models;
        }

        public void setModels(List<ModelsBean> models) {
            this.models = models;
        }

        /**
         * One match entry, with the same four fields as VideoMatch's euro and pga entries but its
         * own class, so the two replies never share objects. The date stays an unparsed string in
         * whatever format the server sends.
         */
        public static class ModelsBean {
            private String name;
            /** 比赛时间 */
            private String date;
            /** 102 PGA，103 欧巡 */
            private int data_type;
            /**
             * A string id, passed on as is and never parsed to a number here.
             */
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
