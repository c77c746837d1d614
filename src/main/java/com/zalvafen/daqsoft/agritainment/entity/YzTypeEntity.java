/*
 * A node in a tree of merchant types: each entry has a name, which is what the picker shows, and
 * child entries of the same type.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.bigkoo.pickerview.model.IPickerViewData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 邮储商户类型，含下级类型
 */
public class YzTypeEntity implements Serializable, IPickerViewData {
    private String name = "";
    /**
     * Starts as an empty list, so a leaf has no children; setChildren replaces the reference, so
     * passing null makes getChildren return null.
     */
    private ArrayList<YzTypeEntity> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<YzTypeEntity> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<YzTypeEntity> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
