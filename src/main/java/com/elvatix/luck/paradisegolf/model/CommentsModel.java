/*
 * Gson parses the course comment list into a tree: status and msg at the top, DataBean with the
 * page count and the list, and one ModelsBean per comment with a nested UserBean for the author
 * and a BuserBean for the replied-to user. A key missing from the JSON leaves its field null, or 0
 * for an int field. Int fields accept a JSON number or numeric text; any other text makes Gson
 * throw a JsonSyntaxException, and the whole response fails to parse.
 */
package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/comments 球场评论列表的返回（Gson）：
 * {"status","msg","data":{totalPage,"models":[{comment_id,uid,content,star,created_at,hit_num,is_hit,
 * "user":{uid,real_name,avatar},"buser":{uid,real_name}}]}}。buser 有名字时该条是回复。
 */
public class CommentsModel {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    /**
     * Null when the data key is absent, so check it before calling getData().getModels().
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
         * Null when the key is absent; an empty array gives an empty list.
         */
        private List<ModelsBean> models;

        /**
         * Returns 0 when the key was missing, which reads the same as a response with zero pages.
         */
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
             * Parsed as int here, while the comment_id in Model.CommentsBean and CommentItem is a
             * String, so values moved between them need a conversion.
             */
            private int comment_id;
            /** 评论者 uid */
            private String uid;
            /**
             * Stored as received; this class does no escaping or trimming.
             */
            private String content;
            /** 评分星级 */
            private int star;
            /**
             * Kept as the raw text from the JSON; no date parsing happens here.
             */
            private String created_at;
            /** 点赞数 */
            private int hit_num;
            /** 当前用户是否赞过：1 是 0 否 */
            private int is_hit;
            /** 评论者 */
            private UserBean user;
            /** 被回复的用户 */
            private BuserBean buser;

            public int getComment_id() {
                return comment_id;
            }

            public void setComment_id(int comment_id) {
                this.comment_id = comment_id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public int getHit_num() {
                return hit_num;
            }

            public void setHit_num(int hit_num) {
                this.hit_num = hit_num;
            }

            public int getIs_hit() {
                return is_hit;
            }

            public void setIs_hit(int is_hit) {
                this.is_hit = is_hit;
            }

            /**
             * Null when the user key is absent from the item.
             */
            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * The object can be present while real_name is empty or null, so test the name rather
             * than the object to tell whether the comment is a reply.
             */
            public BuserBean getBuser() {
                return buser;
            }

            public void setBuser(BuserBean buser) {
                this.buser = buser;
            }

            /**
             * Declared separately from Model.UserBean and from BuserBean, so a field added to one
             * does not appear in the others.
             */
            public static class UserBean {
                private String uid;
                private String real_name;
                private String avatar;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getReal_name() {
                    return real_name;
                }

                public void setReal_name(String real_name) {
                    this.real_name = real_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            /**
             * Carries no avatar, so only the replied-to user's id and name are available.
             */
            public static class BuserBean {
                private String uid;
                private String real_name;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getReal_name() {
                    return real_name;
                }

                public void setReal_name(String real_name) {
                    this.real_name = real_name;
                }
            }
        }
    }
}
