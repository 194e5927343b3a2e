/*
 * Holds one page of the reply that lists selectable golf courses. It has a status and message,
 * then under data the total page count and this page's courses, each with a string id and a name,
 * all filled by Gson.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/golfs 可选球场列表的返回（Gson）：{"status","msg","data":{totalPage,"models":[{golf_id,cname}]}}
 */
public class NearbyGolf {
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
         * Holds only the courses of the requested page; use totalPage to decide whether another
         * page can be requested. It is null if the key is missing.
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
         * One course entry. golf_id is a string, not a number, and keeps the JSON key's spelling
         * so Gson can fill it.
         */
        public static class ModelsBean {
            private String golf_id;
            private String cname;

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
        }
    }
}
