/*
 * Gson parses the ranking-area list into status, msg and a DataBean holding the page count and one
 * ModelsBean per area, each with an int id and a display name. Field names match the JSON keys,
 * which Gson relies on to fill them.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/areas 球场分类（排名区域）列表的返回（Gson）：
 * {"status","msg","data":{totalPage,"models":[{area_id,name}]}}
 */
public class GolfList {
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
         * Null when the key is absent; an empty array yields an empty list.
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

        public static class ModelsBean {
            /**
             * An int here, while Golf keeps the state and country area ids as Strings, so matching
             * them needs a conversion such as String.valueOf.
             */
            private int area_id;
            private String name;

            public int getArea_id() {
                return area_id;
            }

            public void setArea_id(int area_id) {
                this.area_id = area_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
