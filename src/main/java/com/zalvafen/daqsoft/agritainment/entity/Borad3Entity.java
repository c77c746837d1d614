/*
 * Holds one picture entry: an image reference, a description and a label, each a string defaulting
 * to "" so unset values read as empty rather than null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板图片页：图片、描述和标签
 */
public class Borad3Entity implements Serializable {
    private String img = "";
    private String desc = "";
    private String label = "";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
