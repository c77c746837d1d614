/*
 * Gathers a board's sections, m1 to m17, as sub-objects, along with scalar fields for id, phone,
 * draft, info, price and selection state. Through the AbsValueBean index interface, only seven
 * string fields are exposed: id, phone_num, mid, isnew, draft, info and price, at indexes 0 to 6.
 * getPropertyAbsInfo, getProperty and setProperty must agree on that index order, and
 * getPropertyCount must equal the number of cases. The sections, the int flags and isbind are
 * reachable only through their own getters and setters.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

import java.util.ArrayList;

/**
 * 看板实体
 */

public class BoradEntity extends AbsValueBean {
    /**
     * m3 to m7 share the Borad3Entity type, m15 is a list of rooms, and the rest each have their
     * own type.
     */
    private Borad1Entity m1;
    private Borad2Entity m2;
    private Borad3Entity m3;
    private Borad3Entity m4;
    private Borad3Entity m5;
    private Borad3Entity m6;
    private Borad3Entity m7;
    private Borad8Entity m8;
    private Borad9Entity m9;
    private Borad10Entity m10;
    private BoradPovertyEntity m11;
    private BoradBossCardEntity m12;
    private BoradSignEntity m13;
    private Borad14Entity m14;
    private ArrayList<RoomEntity> m15;
    private Borad16Entity m16;
    private Borad17Entity m17;

    private String mid;
    private String id;
    private String isnew;
    private String phone_num;
    private String draft;
    private String info;
    /**
     * Selection state is kept as an int, which the constructor sets to 0; this class gives no
     * meaning to any other value.
     */
    private int isSelect;//是否选中
    private int canSelect;
    private String price;
    private int needDelete;
    private String isbind;//0：没有绑定账号

    /**
     * Every section is created here and every string starts empty. Getters therefore return
     * non-null objects until a setter is given null.
     */
    public BoradEntity() {
        m1 = new Borad1Entity();
        m2 = new Borad2Entity();
        m3 = new Borad3Entity();
        m4 = new Borad3Entity();
        m5 = new Borad3Entity();
        m6 = new Borad3Entity();
        m7 = new Borad3Entity();
        m8 = new Borad8Entity();
        m9 = new Borad9Entity();
        m10 = new Borad10Entity();
        m11 = new BoradPovertyEntity();
        m12 = new BoradBossCardEntity();
        m13 = new BoradSignEntity();
        m14 = new Borad14Entity();
        m15 = new ArrayList<RoomEntity>();
        m16 = new Borad16Entity();
        m17 = new Borad17Entity();
        mid = "";
        id = "";
        isnew = "";
        phone_num = "";
        draft = "";
        info = "";
        isSelect = 0;
        canSelect = 0;
        price = "";
        needDelete = 0;
        this.isbind="0";
    }

    public Borad1Entity getM1() {
        return m1;
    }

    /**
     * The setters keep the passed reference itself, so the caller and this entity share the same
     * object.
     */
    public void setM1(Borad1Entity m1) {
        this.m1 = m1;
    }

    public Borad2Entity getM2() {
        return m2;
    }

    public void setM2(Borad2Entity m2) {
        this.m2 = m2;
    }

    public Borad3Entity getM3() {
        return m3;
    }

    public void setM3(Borad3Entity m3) {
        this.m3 = m3;
    }

    public Borad3Entity getM4() {
        return m4;
    }

    public void setM4(Borad3Entity m4) {
        this.m4 = m4;
    }

    public Borad3Entity getM5() {
        return m5;
    }

    public void setM5(Borad3Entity m5) {
        this.m5 = m5;
    }

    public Borad3Entity getM6() {
        return m6;
    }

    public void setM6(Borad3Entity m6) {
        this.m6 = m6;
    }

    public Borad3Entity getM7() {
        return m7;
    }

    public void setM7(Borad3Entity m7) {
        this.m7 = m7;
    }

    public Borad8Entity getM8() {
        return m8;
    }

    public void setM8(Borad8Entity m8) {
        this.m8 = m8;
    }

    public Borad9Entity getM9() {
        return m9;
    }

    public void setM9(Borad9Entity m9) {
        this.m9 = m9;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public int getCanSelect() {
        return canSelect;
    }

    public void setCanSelect(int canSelect) {
        this.canSelect = canSelect;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNeedDelete() {
        return needDelete;
    }

    public void setNeedDelete(int needDelete) {
        this.needDelete = needDelete;
    }

    public Borad10Entity getM10() {
        return m10;
    }

    public void setM10(Borad10Entity m10) {
        this.m10 = m10;
    }

    public BoradPovertyEntity getM11() {
        return m11;
    }

    public void setM11(BoradPovertyEntity m11) {
        this.m11 = m11;
    }

    public BoradBossCardEntity getM12() {
        return m12;
    }

    public void setM12(BoradBossCardEntity m12) {
        this.m12 = m12;
    }

    public BoradSignEntity getM13() {
        return m13;
    }

    public void setM13(BoradSignEntity m13) {
        this.m13 = m13;
    }

    public Borad14Entity getM14() {
        return m14;
    }

    public void setM14(Borad14Entity m14) {
        this.m14 = m14;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getIsbind() {
        return isbind;
    }

    /**
     * Returns the live list, so adding rooms through it changes this entity directly.
     */
    public ArrayList<RoomEntity> getM15() {
        return m15;
    }

    public void setM15(ArrayList<RoomEntity> m15) {
        this.m15 = m15;
    }

    public Borad16Entity getM16() {
        return m16;
    }

    public void setM16(Borad16Entity m16) {
        this.m16 = m16;
    }

    public Borad17Entity getM17() {
        return m17;
    }

    public void setM17(Borad17Entity m17) {
        this.m17 = m17;
    }

    /**
     * An index outside 0 to 6 leaves propertyInfo.name untouched, so the caller sees whatever the
     * name was before.
     */
    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo propertyInfo) {
        switch (index) {
            case 0:
                propertyInfo.name = "id";
                break;
            case 1:
                propertyInfo.name = "phone_num";
                break;
            case 2:
                propertyInfo.name = "mid";
                break;
            case 3:
                propertyInfo.name = "isnew";
                break;
            case 4:
                propertyInfo.name = "draft";
                break;
            case 5:
                propertyInfo.name = "info";
                break;
            case 6:
                propertyInfo.name = "price";
                break;
        }
    }

    /**
     * Any index outside 0 to 6 returns null.
     */
    @Override
    public Object getProperty(int index) {
        Object obj = null;
        switch (index) {
            case 0:
                obj = id;
                break;
            case 1:
                obj = phone_num;
                break;
            case 2:
                obj = mid;
                break;
            case 3:
                obj = isnew;
                break;
            case 4:
                obj = draft;
                break;
            case 5:
                obj = info;
                break;
            case 6:
                obj = price;
                break;
        }
        return obj;
    }

    /**
     * Must match the seven cases in each switch. Adding an eighth property means adding case 7 to
     * all three methods and returning 8 here.
     */
    @Override
    public int getPropertyCount() {
        return 7;
    }

    /**
     * Each value is cast to String, so a non-String value throws ClassCastException, while null is
     * stored as null. An index out of range is ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.id = (String) value;
                break;
            case 1:
                this.phone_num = (String) value;
                break;
            case 2:
                this.mid = (String) value;
                break;
            case 3:
                this.isnew = (String) value;
                break;
            case 4:
                this.draft = (String) value;
                break;
            case 5:
                this.info = (String) value;
                break;
            case 6:
                this.price = (String) value;
                break;
        }
    }
}
