/*
 * Holds one customer record from the server as nine string fields, each initialised to "" so an
 * unset field reads as empty text. isnull lets callers treat a record whose id is null or empty as
 * no customer at all.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 客户（报单）
 */
public class MainHotCustomEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String address = "";
    private String telphone = "";
    private String logo = "";
    private String price = "";
    private String mid = "";
    private String state = "";
    private String info = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * A row the server sends without an id stands for no customer.
     */
    public boolean isnull() {
        // Null is tested first so equals is never called on null; because id starts as "", a
        // freshly constructed instance reports true until a real id is set.
        return id == null || id.equals("");
    }
}
