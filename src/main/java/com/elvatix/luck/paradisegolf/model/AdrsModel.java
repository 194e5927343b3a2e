package com.elvatix.luck.paradisegolf.model;

/**
 * 收货地址，AddressDB.saveAddress 存入 address.db 的 ads 表（ads_name / ads_phone / ads_address）。
 */
public class AdrsModel {
    /** 收货人 */
    private String name;
    /** 联系电话 */
    private String phone;
    /** 详细地址 */
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
