/*
 * Carries a customer's basic details as strings that start empty rather than null, plus the saved
 * board as one modelinfo string, the same name as the parameter HttpResponse.uploadBorad posts.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板第一页：客户基本信息；modelinfo 是保存的整份看板
 */
public class Borad1Entity implements Serializable {
    private String id = "";
    private String name = "";
    private String address = "";
    private String telphone = "";
    /**
     * Holds the whole board as a single string, so any structure inside it is parsed elsewhere.
     */
    private String modelinfo = "";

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

    public String getModelinfo() {
        return modelinfo;
    }

    public void setModelinfo(String modelinfo) {
        this.modelinfo = modelinfo;
    }
}
