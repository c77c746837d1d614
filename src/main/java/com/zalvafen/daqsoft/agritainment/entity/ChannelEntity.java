/*
 * Pairs a template's display name, empty until set, with an int res that is 0 until setRes is
 * called.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 模版
 */
public class ChannelEntity implements Serializable {
    private String name = "";
    private int res;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
