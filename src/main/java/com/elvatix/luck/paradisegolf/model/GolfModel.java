/*
 * One response class serves several list endpoints because they share the same envelope: status,
 * msg and a DataBean whose models are Golf rows, which Gson parses from the matching keys.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * 球场列表的返回（Gson），用于 course/ranking、course/hots 和球场搜索：
 * {"status","msg","data":{totalPage,"models":[Golf...]}}
 */
public class GolfModel {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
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
         * Reuses the top-level Golf class rather than a nested bean, so a change to Golf affects
         * every list parsed here.
         */
        private List<Golf> models;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<Golf> getModels() {
            return models;
        }

        public void setModels(List<Golf> models) {
            this.models = models;
        }
    }
}
