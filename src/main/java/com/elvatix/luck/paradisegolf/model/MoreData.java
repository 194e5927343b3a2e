/*
 * Holds the sign-in statistics reply as Gson fills it. It has a status and message at the top and,
 * under data, the user's sign-in count, the number of courses signed in at and two rank values.
 * The status string tells success from failure, and data carries the numbers.
 */
package com.elvatix.luck.paradisegolf.model;

/**
 * /api/web/v2/course/sign-data 签到统计的返回（Gson）：
 * {"status","msg","data":{sign_num,sign_course_num,sign_rank,course_rank}}
 */
public class MoreData {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Gson leaves this null when the reply has no "data" object, so check it before reading the
     * counts.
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
     * Field names stay in snake_case because Gson by default maps each JSON key to the field with
     * the same name; a renamed field would stay at 0 or null. Both rank fields are strings, so any
     * percent text is shown exactly as the server sends it.
     */
    public static class DataBean {
        /** 签到次数 */
        private int sign_num;
        /** 签到过的球场数 */
        private int sign_course_num;
        /** 签到次数超过的好友百分比 */
        private String sign_rank;
        /** 球场数超过的好友百分比 */
        private String course_rank;

        public int getSign_num() {
            return sign_num;
        }

        public void setSign_num(int sign_num) {
            this.sign_num = sign_num;
        }

        public int getSign_course_num() {
            return sign_course_num;
        }

        public void setSign_course_num(int sign_course_num) {
            this.sign_course_num = sign_course_num;
        }

        public String getSign_rank() {
            return sign_rank;
        }

        public void setSign_rank(String sign_rank) {
            this.sign_rank = sign_rank;
        }

        public String getCourse_rank() {
            return course_rank;
        }

        public void setCourse_rank(String course_rank) {
            this.course_rank = course_rank;
        }
    }
}
