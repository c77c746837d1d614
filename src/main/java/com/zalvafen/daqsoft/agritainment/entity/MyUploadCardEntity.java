/*
 * Holds one card as strings that start empty. Activity_ManegerCard shows money with 元 for type
 * "hong" and money1 with 折 for other types, and num as the card count.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 卡券
 */
public class MyUploadCardEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String money = "";
    private String money1 = "";
    private String num = "";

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney1() {
        return money1;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
