/*
 * Gson parses the amateur match list into status, msg and a DataBean whose models are ModelsBean
 * entries, each with an id, a name and a cover. Unlike the other list responses, DataBean has no
 * totalPage field, so Gson ignores any totalPage key in the JSON.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/match/list 业余赛事列表的返回（Gson）：{"status","msg","data":{"models":[{mid,name,cover}]}}
 */
public class Match {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Null when the data key is absent.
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
        /**
         * Null when the models key is absent.
         */
        private List<ModelsBean> models;

        public List<ModelsBean> getModels() {
            return models;
        }

        public void setModels(List<ModelsBean> models) {
            this.models = models;
        }

        public static class ModelsBean {
            /** 赛事 id */
            private String mid;
            private String name;
            /** 封面图路径 */
            private String cover;

            /**
             * Kept as a String, so a numeric id in the JSON arrives as its text.
             */
            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returned as stored; this class adds no base address to it.
             */
            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
