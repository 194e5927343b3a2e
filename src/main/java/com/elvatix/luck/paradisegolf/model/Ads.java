package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/index/ads 的返回（Gson）：{"status","msg","data":[{img_base_url,img_path,href}]}。
 * 轮播图地址为 img_base_url + "/" + img_path，点击按 href 打开对应页面。
 */
public class Ads {
    /** 接口状态，成功为 HttpUtil.SUCCEED */
    private String status;
    /** 失败时的提示信息 */
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String img_base_url;
        private String img_path;
        /** 点击跳转的链接 */
        private String href;

        public String getImg_base_url() {
            return img_base_url;
        }

        public void setImg_base_url(String img_base_url) {
            this.img_base_url = img_base_url;
        }

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
