package com.elvatix.luck.paradisegolf.entity;

/**
 * 省份：city 表中 pid=0 的一行（FindCityDB.getProvinces），在省份滚轮中显示 sortName。
 */
public class Sort {
    /** 行 id，查询下级城市时作为 pid 使用 */
    private String id;
    /** 省份名称 */
    private String sortName;

    public Sort() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
