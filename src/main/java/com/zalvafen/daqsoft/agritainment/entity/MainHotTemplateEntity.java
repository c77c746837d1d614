/*
 * Holds one package offer as id, price and title strings. Price is text, not a number, so any
 * arithmetic must parse it first; every field is "" until set.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 套餐
 */
public class MainHotTemplateEntity implements Serializable {
    private String id = "";
    private String price = "";
    private String title = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
