package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板店铺页：标志和背景音乐
 */
public class Borad9Entity implements Serializable {
    private String logo = "";
    /** The chosen track's id, "" for 无音乐; null until a choice is made. */
    private String music;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
