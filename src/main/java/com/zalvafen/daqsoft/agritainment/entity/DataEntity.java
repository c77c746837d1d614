/*
 * Holds one tag: an id and its text, both empty strings until set, plus a select flag that is
 * false by default and marks the tag as chosen.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 标签
 */
public class DataEntity implements Serializable {
    private String id = "";
    private String data = "";
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
