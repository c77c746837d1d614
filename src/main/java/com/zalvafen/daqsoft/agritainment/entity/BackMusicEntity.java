/*
 * Holds one background-music track as a plain serializable bean: id, name, count and url strings,
 * each starting as "" so getters return empty text rather than null until a setter passes null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 背景音乐
 */
public class BackMusicEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String count = "";
    private String url = "";
    /**
     * Selection flag, false by default and changed only through setIsselect.
     */
    private boolean isselect;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
