/*
 * Mutable Serializable record of one address. Every part is a String with a getter and setter, so
 * a form can fill it field by field and pass it on whole. Subclasses such as
 * AwardNoAddressModel.DataBean.AddressBean inherit all of these fields, so a field added here
 * appears there too.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Shipping address. isdefault is "1" for the default address. The prize pages reuse it for
 * the address of a prize (AwardNoAddressModel.DataBean.AddressBean, DetailGoodsModel.UserInfoBean).
 */
public class AddressModel implements Serializable {
    /**
     * Null until setId or deserialisation fills it.
     */
    private String id;
    private String username;
    private String cellphone;
    private String province;
    private String city;
    private String region;
    private String area;
    /**
     * Stored as text; setIsdefault keeps whatever string it is given, without checking it.
     */
    private String isdefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }
}
