/*
 * Holds the employment figures for a board: a total, five age-band counts, counts by sex, a lowest
 * and highest recruiting salary, and a list of PovertyEntity entries. All figures are ints that
 * start at 0, and the list starts empty. Nothing here keeps the figures consistent with one
 * another.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 贫困看板用工信息实体
 */

public class BoradPovertyEntity implements Serializable {
    /**
     * No code keeps totalNum equal to the sum of the age bands, or to menNum plus womanNum.
     * Callers must set each count themselves.
     */
    private int totalNum;       //总人数
    private int below20Num;     //20岁以下人数
    private int below35Num;     //20至35岁
    private int below50Num;     //35至50岁
    private int below65Num;     //50至65岁
    private int above65Num;     //65岁以上
    private int menNum;         //男
    private int womanNum;       //女
    /**
     * Nothing enforces lowSalary ≤ highSalary; a caller could store 5000 and 3000 and both would
     * be kept as given.
     */
    private int lowSalary;      //最低招聘工资
    private int highSalary;     //最高招聘工资
    private ArrayList<PovertyEntity> listPoverty;

    public BoradPovertyEntity() {
        totalNum = 0;
        below20Num = 0;
        below35Num = 0;
        below50Num = 0;
        below65Num = 0;
        above65Num = 0;
        menNum = 0;
        womanNum = 0;
        lowSalary = 0;
        highSalary = 0;
        // Starting with an empty list means getListPoverty is non-null until a setter is given
        // null.
        listPoverty=new ArrayList<>();
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getBelow20Num() {
        return below20Num;
    }

    public void setBelow20Num(int below20Num) {
        this.below20Num = below20Num;
    }

    public int getBelow35Num() {
        return below35Num;
    }

    public void setBelow35Num(int below35Num) {
        this.below35Num = below35Num;
    }

    public int getBelow50Num() {
        return below50Num;
    }

    public void setBelow50Num(int below50Num) {
        this.below50Num = below50Num;
    }

    public int getBelow65Num() {
        return below65Num;
    }

    public void setBelow65Num(int below65Num) {
        this.below65Num = below65Num;
    }

    public int getAbove65Num() {
        return above65Num;
    }

    public void setAbove65Num(int above65Num) {
        this.above65Num = above65Num;
    }

    public int getMenNum() {
        return menNum;
    }

    public void setMenNum(int menNum) {
        this.menNum = menNum;
    }

    public int getWomanNum() {
        return womanNum;
    }

    public void setWomanNum(int womanNum) {
        this.womanNum = womanNum;
    }

    public int getLowSalary() {
        return lowSalary;
    }

    public void setLowSalary(int lowSalary) {
        this.lowSalary = lowSalary;
    }

    public int getHighSalary() {
        return highSalary;
    }

    public void setHighSalary(int highSalary) {
        this.highSalary = highSalary;
    }

    /**
     * Returns the live list, so changes made through it alter this entity.
     */
    public ArrayList<PovertyEntity> getListPoverty() {
        return listPoverty;
    }

    public void setListPoverty(ArrayList<PovertyEntity> listPoverty) {
        this.listPoverty = listPoverty;
    }
}
