package com.zalvafen.daqsoft.agritainment.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

/**
 * Serializable holder of a shop class id and name, both starting as empty strings, that can be
 * shown as a picker option.
 */
public class AbcTypeEntity implements Serializable,IPickerViewData {

    private String shop_class_id = "";
    private String shop_class_name = "";

    public String getShop_class_id() {
        return shop_class_id;
    }

    public void setShop_class_id(String shop_class_id) {
        this.shop_class_id = shop_class_id;
    }

    public String getShop_class_name() {
        return shop_class_name;
    }

    public void setShop_class_name(String shop_class_name) {
        this.shop_class_name = shop_class_name;
    }

    /**
     * The picker shows the class name, which is empty until it is set.
     */
    @Override
    public String getPickerViewText() {
        return shop_class_name;
    }
}
