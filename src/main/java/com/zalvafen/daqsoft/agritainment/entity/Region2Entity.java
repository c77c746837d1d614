/*
 * Region row used by both the local database layer and a picker: AbsValueBean reads and writes it
 * through property indexes 0 to 3, and the picker shows its name.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import java.io.Serializable;

/**
 * 行政区域（纠错选择用），最多三级。The table keeps region in its code column.
 */
public class Region2Entity extends AbsValueBean implements Serializable, IPickerViewData {
    private String region = "";
    private String name = "";
    private String parent = "";
    private String level = "";

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Gives each index its column name, in the same order that getProperty and setProperty use;
     * indexes outside 0 to 3 leave propertyInfo unchanged.
     */
    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo propertyInfo) {
        switch (index) {
            case 0:
                propertyInfo.name = "code";
                break;
            case 1:
                propertyInfo.name = "name";
                break;
            case 2:
                propertyInfo.name = "parent";
                break;
            case 3:
                propertyInfo.name = "level";
                break;
        }
    }

    /**
     * Index 0 returns the region field; any index outside 0 to 3 yields null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return region;
            case 1:
                return name;
            case 2:
                return parent;
            case 3:
                return level;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must match the four cases in each switch, so adding a column means changing all four
        // methods.
        return 4;
    }

    /**
     * Casts each value to String, so a non-string value at a valid index throws
     * ClassCastException; unknown indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.region = (String) value;
                break;
            case 1:
                this.name = (String) value;
                break;
            case 2:
                this.parent = (String) value;
                break;
            case 3:
                this.level = (String) value;
                break;
        }
    }

    /**
     * Picker rows show only the name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
