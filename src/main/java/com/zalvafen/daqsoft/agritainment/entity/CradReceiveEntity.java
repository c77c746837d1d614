/*
 * Records one coupon claim: claimant name, phone and time as strings that start empty.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 卡券领取记录
 */
public class CradReceiveEntity implements Serializable {
    private String name = "";
    private String phone = "";
    private String time = "";
    /**
     * Select flag for marking a record, false by default and changed only through setSelect.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
