/*
 * Holds one district row, an id and the name shown in the district wheel, filled through setters
 * that do no checks.
 */
package com.elvatix.luck.paradisegolf.entity;

/**
 * 区县：city 表中某城市下的一行（FindCityDB.getDistrict），在区县滚轮中显示 districtName。
 */
public class District {
    /** 行 id */
    private String id;
    /** 区县名称 */
    private String districtName;

    public District() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
