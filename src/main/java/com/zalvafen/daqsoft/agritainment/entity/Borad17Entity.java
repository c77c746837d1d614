package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Serializable holder of the id card details, city and shop details, a business registration
 * value, and six image fields, each kept as text. Setters store values as given, with no checks.
 */
public class Borad17Entity implements Serializable {
    private String idcardnum;
    private String idcardname;
    /**
     * Kept as a string flag rather than a boolean; this class only ever sets it to "0", at
     * construction.
     */
    private String isopen;
    private String yzcardnum;
    private String yzcity;
    private String shopcity;
    private String shoptype;
    private String shoptag;
    private String busreg;
    private String imgxcybusreg;//营业执照
    private String imgyzbusreg;//营业执照
    private String imgxcyidcardf;//身份证正面
    private String imgyzidcardf;//身份证正面
    /**
     * Like the other image fields, it holds plain text and starts empty. Nothing here checks its
     * format.
     */
    private String imgxcyidcardb;
    private String imgyzidcardb;

    /**
     * Every field starts as an empty string except isopen, which starts as "0". A freshly built
     * entity therefore never returns null from its getters.
     */
    public Borad17Entity() {
        idcardnum = "";
        idcardname = "";
        isopen = "0";
        yzcardnum = "";
        yzcity = "";
        shopcity = "";
        shoptype = "";
        shoptag = "";
        busreg = "";
        imgxcybusreg = "";
        imgyzbusreg = "";
        imgxcyidcardf = "";
        imgyzidcardf = "";
        imgxcyidcardb = "";
        imgyzidcardb = "";
    }

    public String getIdcardnum() {
        return idcardnum;
    }

    public void setIdcardnum(String idcardnum) {
        this.idcardnum = idcardnum;
    }

    public String getIdcardname() {
        return idcardname;
    }

    public void setIdcardname(String idcardname) {
        this.idcardname = idcardname;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getYzcardnum() {
        return yzcardnum;
    }

    public void setYzcardnum(String yzcardnum) {
        this.yzcardnum = yzcardnum;
    }

    public String getYzcity() {
        return yzcity;
    }

    public void setYzcity(String yzcity) {
        this.yzcity = yzcity;
    }

    public String getShopcity() {
        return shopcity;
    }

    public void setShopcity(String shopcity) {
        this.shopcity = shopcity;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getShoptag() {
        return shoptag;
    }

    public void setShoptag(String shoptag) {
        this.shoptag = shoptag;
    }

    public String getBusreg() {
        return busreg;
    }

    public void setBusreg(String busreg) {
        this.busreg = busreg;
    }

    public String getImgxcybusreg() {
        return imgxcybusreg;
    }

    public void setImgxcybusreg(String imgxcybusreg) {
        this.imgxcybusreg = imgxcybusreg;
    }

    public String getImgyzbusreg() {
        return imgyzbusreg;
    }

    public void setImgyzbusreg(String imgyzbusreg) {
        this.imgyzbusreg = imgyzbusreg;
    }

    public String getImgyzidcardf() {
        return imgyzidcardf;
    }

    public void setImgyzidcardf(String imgyzidcardf) {
        this.imgyzidcardf = imgyzidcardf;
    }

    public String getImgxcyidcardf() {
        return imgxcyidcardf;
    }

    public void setImgxcyidcardf(String imgxcyidcardf) {
        this.imgxcyidcardf = imgxcyidcardf;
    }

    public String getImgxcyidcardb() {
        return imgxcyidcardb;
    }

    public void setImgxcyidcardb(String imgxcyidcardb) {
        this.imgxcyidcardb = imgxcyidcardb;
    }

    public String getImgyzidcardb() {
        return imgyzidcardb;
    }

    public void setImgyzidcardb(String imgyzidcardb) {
        this.imgyzidcardb = imgyzidcardb;
    }
}
