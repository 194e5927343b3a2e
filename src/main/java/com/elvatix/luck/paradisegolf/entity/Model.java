package com.elvatix.luck.paradisegolf.entity;

/**
 * 城市：city 表中某省份下的一行（FindCityDB.getCitys），在城市滚轮中显示 modelName。
 */
public class Model {
    /** 行 id，查询下级区县时作为 pid 使用 */
    private String id;
    /** 城市名称 */
    private String modelName;

    public Model() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
