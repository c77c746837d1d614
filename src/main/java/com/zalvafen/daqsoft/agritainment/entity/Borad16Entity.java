package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * Serializable holder of five text fields for an id card and a bank card. All of them start as
 * empty strings.
 */
public class Borad16Entity implements Serializable {
    private String idcard;
    private String idcardname;
    private String abcbanktype;
    private String abcbanknum;
    private String abcbankcredit;

    /**
     * Starting every field as an empty string means the getters return "" rather than null until a
     * setter is given null.
     */
    public Borad16Entity() {
        idcard = "";
        idcardname = "";
        abcbanktype = "";
        abcbanknum = "";
        abcbankcredit = "";
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardname() {
        return idcardname;
    }

    public void setIdcardname(String idcardname) {
        this.idcardname = idcardname;
    }

    public String getAbcbanktype() {
        return abcbanktype;
    }

    public void setAbcbanktype(String abcbanktype) {
        this.abcbanktype = abcbanktype;
    }

    public String getAbcbanknum() {
        return abcbanknum;
    }

    public void setAbcbanknum(String abcbanknum) {
        this.abcbanknum = abcbanknum;
    }

    public String getAbcbankcredit() {
        return abcbankcredit;
    }

    public void setAbcbankcredit(String abcbankcredit) {
        this.abcbankcredit = abcbankcredit;
    }
}
