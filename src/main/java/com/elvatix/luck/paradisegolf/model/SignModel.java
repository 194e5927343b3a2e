/*
 * Holds one page of the user's sign-in records as Gson parses them. At the top are a status and
 * message, then under data the page count and the records. Each record nests the course it was
 * made at and a list of pictures, so a picture path is read through the record, then sns_data,
 * then imgs, then each image. Any of these levels is null when the server leaves its key out.
 * Field names copy the JSON keys because Gson matches them by name.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/sign-list 签到记录的返回（Gson）：
 * {"status","msg","data":{totalPage,"models":[{sign_id,content,created_at,score,
 * "golf":{golf_id,cname},"sns_data":{"imgs":[{path,width}]}}]}}
 */
public class SignModel {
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
         * Holds only this page's records, in the order the server sent them; compare against
         * totalPage to decide whether to request another page.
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
         * One sign-in record, keyed by the string sign_id. created_at is a string of seconds, so
         * parse it and multiply by 1000 before using it as Java milliseconds. score is an int, so
         * a missing value reads as 0.
         */
        public static class ModelsBean {
            private String sign_id;
            private String content;
            /** 签到时间（秒） */
            private String created_at;
            /** 杆数 */
            private int score;
            /** 签到的球场 */
            private GolfBean golf;
            /** 签到图片 */
            private SnsDataBean sns_data;

            public String getSign_id() {
                return sign_id;
            }

            public void setSign_id(String sign_id) {
                this.sign_id = sign_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public GolfBean getGolf() {
                return golf;
            }

            public void setGolf(GolfBean golf) {
                this.golf = golf;
            }

            public SnsDataBean getSns_data() {
                return sns_data;
            }

            public void setSns_data(SnsDataBean sns_data) {
                this.sns_data = sns_data;
            }

            /**
             * Has the same two fields as NearbyGolf's course entry but is its own class, so each
             * reply type parses into its own objects.
             */
            public static class GolfBean {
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

            /**
             * Wraps the picture list one level deep to match the JSON shape
             * "sns_data":{"imgs":[...]}. A record without pictures may yield a null object or a
             * null or empty list.
             */
            public static class SnsDataBean {
                private List<ImageBean> imgs;

                public List<ImageBean> getImgs() {
                    return imgs;
                }

                public void setImgs(List<ImageBean> imgs) {
                    this.imgs = imgs;
                }
            }

            /**
             * One picture entry: its path plus a width that selects the thumbnail size.
             */
            public static class ImageBean {
                private String path;
                /** 180 用 thumb180 缩略图，其余用 thumb360 */
                private int width;

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }
}
