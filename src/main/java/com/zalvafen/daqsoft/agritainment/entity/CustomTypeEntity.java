/*
 * Pairs a customer-type int id, 0 until set, with its display name, which starts as an empty
 * string.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 客户类型
 */
public class CustomTypeEntity implements Serializable {
    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
