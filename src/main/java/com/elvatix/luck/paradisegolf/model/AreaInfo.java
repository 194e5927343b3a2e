package com.elvatix.luck.paradisegolf.model;

import java.util.List;

/**
 * /api/web/v2/course/area-info 的返回（Gson）：
 * {"status","msg","data":{area_id,name,description,base_path_url,icon,"subArea":[{area_id,name,description}]}}
 */
public class AreaInfo {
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
        private String area_id;
        /** 区域名称 */
        private String name;
        /** 榜单说明 */
        private String description;
        private String base_path_url;
        /** 区域图标，地址为 base_path_url + "/" + icon */
        private String icon;
        /** 下级区域 */
        private List<SubAreaBean> subArea;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBase_path_url() {
            return base_path_url;
        }

        public void setBase_path_url(String base_path_url) {
            this.base_path_url = base_path_url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<SubAreaBean> getSubArea() {
            return subArea;
        }

        public void setSubArea(List<SubAreaBean> subArea) {
            this.subArea = subArea;
        }

        public static class SubAreaBean {
            private String area_id;
            private String name;
            private String description;

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
