/*
 * Pairs a site's display name with the siteCode that identifies it; both are strings that start
 * empty rather than null.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 站点
 */
public class SiteEntity implements Serializable {
    private String name = "";
    private String siteCode = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
}
