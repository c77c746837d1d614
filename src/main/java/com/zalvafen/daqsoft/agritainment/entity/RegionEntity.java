/*
 * Region or city row used by both the local database layer and a picker: AbsValueBean reads and
 * writes it through property indexes 0 to 2, and here each column name matches its field name.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;
import java.io.Serializable;

/**
 * 区域或城市：编码和名称
 */
public class RegionEntity extends AbsValueBean implements Serializable, IPickerViewData {
    private String id = "";
    private String code = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Names the columns id, code and name for indexes 0, 1 and 2; any other index leaves
     * propertyInfo unchanged.
     */
    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo propertyInfo) {
        switch (index) {
            case 0:
                propertyInfo.name = "id";
                break;
            case 1:
                propertyInfo.name = "code";
                break;
            case 2:
                propertyInfo.name = "name";
                break;
        }
    }

    /**
     * Returns fields in the same index order as the column names; any other index yields null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return id;
            case 1:
                return code;
            case 2:
                return name;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the three index switches, so a new column changes all
        // four methods.
        return 3;
    }

    /**
     * Casts each value to String, so a non-string value at a valid index throws
     * ClassCastException; unknown indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.id = (String) value;
                break;
            case 1:
                this.code = (String) value;
                break;
            case 2:
                this.name = (String) value;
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
