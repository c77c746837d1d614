/*
 * Describes one image slot with path and data strings, both empty until set, and an add flag that
 * defaults to false, so a new instance is an ordinary empty image entry.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 图片：路径、本地 Base64 数据，或添加按钮
 */
public class ImageEntity implements Serializable {
    private String path = "";
    private String data = "";
    private boolean add;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
