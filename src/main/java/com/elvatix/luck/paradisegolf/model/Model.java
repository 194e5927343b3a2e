/*
 * Holds a single post with its author, media, forwarded post, latest comments and likers, as Gson
 * builds it from one item of the post list. Every nested class implements Serializable, because
 * Java serialization throws NotSerializableException on the first non-serializable object it
 * reaches in the graph. The names UserBean and SnsDataBean are reused by several nested classes.
 * Inside RetweetedBean, CommentsBean and HitsBean these names resolve to each class's own nested
 * type, not to Model.UserBean, so each one holds a different set of user fields.
 */
package com.elvatix.luck.paradisegolf.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条动态（晒事）的 Gson 模型，键与动态列表接口 data 中的一项相同：
 * {sns_id,uid,content,created_at,type,data_type,is_hit,hit_num,comment_num,"user":{...},
 * "sns_data":{"imgs":[{path}],"video":{video_url,video_thumb}},"retweeted":{...},"comments":[...],"hits":[...]}
 * type：1 图片，2 转发，3 视频。整条作为 Serializable 放进 Intent。
 */
public class Model implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
     * change alters it; this matters when a serialized copy is read by a build with different
     * fields.
     */
    private String sns_id;
    /** 发布者 uid */
    private String uid;
    private String content;
    /**
     * Raw text from the JSON; no date parsing happens here.
     */
    private String created_at;
    /** 1 图片，2 转发，3 视频 */
    private int type;
    /** 201 时单图用小缩略图 */
    private int data_type;
    /** 当前用户是否赞过：1 是 0 否 */
    private int is_hit;
    /** 点赞数 */
    private int hit_num;
    /** 评论总数 */
    private String comment_num;
    /** 发布者 */
    private UserBean user;
    private SnsDataBean sns_data;
    /** 被转发的动态（type 2） */
    private RetweetedBean retweeted;
    /** 最新评论 */
    private List<CommentsBean> comments;
    /** 点赞的用户 */
    private List<HitsBean> hits;

    public String getSns_id() {
        return sns_id;
    }

    public void setSns_id(String sns_id) {
        this.sns_id = sns_id;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns 0 when the key was absent, which matches none of the listed post kinds.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getIs_hit() {
        return is_hit;
    }

    public void setIs_hit(int is_hit) {
        this.is_hit = is_hit;
    }

    public int getHit_num() {
        return hit_num;
    }

    public void setHit_num(int hit_num) {
        this.hit_num = hit_num;
    }

    /**
     * A String, unlike the int hit_num, so arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The forwarded post's media is in retweeted.sns_data, which uses a different SnsDataBean
     * class.
     */
    public SnsDataBean getSns_data() {
        return sns_data;
    }

    public void setSns_data(SnsDataBean sns_data) {
        this.sns_data = sns_data;
    }

    /**
     * Null when the retweeted key is absent.
     */
    public RetweetedBean getRetweeted() {
        return retweeted;
    }

    public void setRetweeted(RetweetedBean retweeted) {
        this.retweeted = retweeted;
    }

    /**
     * Holds only the comments carried in the post item, so its size can be smaller than the total
     * in comment_num; it is null when the key is absent.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * Each entry wraps a HitsBean.UserBean that has only a uid and an avatar.
     */
    public List<HitsBean> getHits() {
        return hits;
    }

    public void setHits(List<HitsBean> hits) {
        this.hits = hits;
    }

    /**
     * The only user class here that has all of uid, username, real_name and avatar.
     */
    public static class UserBean implements Serializable {
        private String uid;
        private String username;
        private String real_name;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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
     * Used by Model.sns_data only. RetweetedBean declares its own SnsDataBean with ImgsBean
     * entries and getVideo/setVideo, so the two types are not interchangeable.
     */
    public static class SnsDataBean implements Serializable {
        private List<ImageBean> imgs;
        /** 视频（type 3），键为 "video" */
        private Video video;

        public List<ImageBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImageBean> imgs) {
            this.imgs = imgs;
        }

        /**
         * Named getVideos although it returns the single video field; Gson fills the field
         * directly, so the accessor name does not affect parsing.
         */
        public Video getVideos() {
            return video;
        }

        public void setVideos(Video video) {
            this.video = video;
        }
    }

    /**
     * Each image has only a path, and this class adds no base address.
     */
    public static class ImageBean implements Serializable {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Shared by both SnsDataBean classes, since RetweetedBean declares no Video type of its own.
     */
    public static class Video implements Serializable {
        private String video_url;
        private String video_thumb;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getVideo_thumb() {
            return video_thumb;
        }

        public void setVideo_thumb(String video_thumb) {
            this.video_thumb = video_thumb;
        }
    }

    /**
     * Carries the forwarded post's content and media but no sns_id, uid or counts, so it cannot
     * stand in for a full Model.
     */
    public static class RetweetedBean implements Serializable {
        private String content;
        private int type;
        private int data_type;
        /**
         * Resolves to RetweetedBean.UserBean, which has no username.
         */
        private UserBean user;
        /**
         * Resolves to RetweetedBean.SnsDataBean, not Model.SnsDataBean.
         */
        private SnsDataBean sns_data;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getData_type() {
            return data_type;
        }

        public void setData_type(int data_type) {
            this.data_type = data_type;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public SnsDataBean getSns_data() {
            return sns_data;
        }

        public void setSns_data(SnsDataBean sns_data) {
            this.sns_data = sns_data;
        }

        /**
         * Copy of Model.UserBean without username; it must stay Serializable because it is
         * reachable from Model.
         */
        public static class UserBean implements Serializable {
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
         * Its video field uses Model.Video, while its images use the nested ImgsBean.
         */
        public static class SnsDataBean implements Serializable {
            private List<ImgsBean> imgs;
            private Video video;

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsBean> imgs) {
                this.imgs = imgs;
            }

            public Video getVideo() {
                return video;
            }

            public void setVideo(Video video) {
                this.video = video;
            }

            /**
             * Same shape as Model.ImageBean but a distinct type, so a list of one cannot be
             * assigned to a list of the other.
             */
            public static class ImgsBean implements Serializable {
                private String path;

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }
            }
        }
    }

    /**
     * One of the latest comments; inside this class, UserBean and BuserBean refer to the nested
     * classes and shadow Model.UserBean.
     */
    public static class CommentsBean implements Serializable {
        private String comment_id;
        private String content;
        /** 评论者 */
        private UserBean user;
        /** 被回复者 */
        private BuserBean buser;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Null when the buser key is absent.
         */
        public BuserBean getBuser() {
            return buser;
        }

        public void setBuser(BuserBean buser) {
            this.buser = buser;
        }

        /**
         * Holds no avatar, unlike Model.UserBean.
         */
        public static class UserBean implements Serializable {
            private String uid;
            private String username;
            private String real_name;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }
        }

        /**
         * Same fields as CommentsBean.UserBean but declared separately, so values cannot be passed
         * between the two without copying.
         */
        public static class BuserBean implements Serializable {
            private String uid;
            private String username;
            private String real_name;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }
        }
    }

    /**
     * Each like is an object that wraps a user, matching the items of the hits array.
     */
    public static class HitsBean implements Serializable {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Minimal user with only a uid and an avatar; it shadows Model.UserBean inside HitsBean.
         */
        public static class UserBean implements Serializable {
            private String uid;
            private String avatar;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
