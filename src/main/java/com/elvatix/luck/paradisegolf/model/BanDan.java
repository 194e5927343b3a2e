/*
 * Gson maps the ranking-topic list response onto three levels: the outer object carries status and
 * msg, DataBean carries the page count and the topic list, and each ModelsBean is one topic. Field
 * names must stay identical to the JSON keys, because Gson matches by field name and these classes
 * declare no annotations, so a renamed field would silently stay null after parsing.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/ranks 专题榜单列表的返回（Gson）：
 * {"status","msg","data":{totalPage,"models":[{rank_id,name,img_base_url,cover}]}}
 */
public class BanDan {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Gson leaves this null when the data key is missing, so check it before reading the page
     * count or models.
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
         * Null rather than empty when the models key is absent; an empty JSON array gives an empty
         * list.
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
             * Kept as a String, so a numeric id in the JSON arrives as its text.
             */
            private String rank_id;
            private String name;
            private String img_base_url;
            /** 封面，地址为 img_base_url + "/" + cover */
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
