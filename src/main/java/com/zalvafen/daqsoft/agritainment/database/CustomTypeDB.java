/*
 * Reads the customer types table into entities ordered by id, using its own DataBase helper.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;

import java.util.ArrayList;

/**
 * 客户类型表
 */
public class CustomTypeDB {
    DataBase db = null;

    public CustomTypeDB(Context ctx) {
        this.db = new DataBase(ctx);
    }

    public ArrayList<CustomTypeEntity> selectCustomType() {
        SqlResult result = db.querSQL("select id, name from custom_type order by id");
        ArrayList<CustomTypeEntity> list = new ArrayList<CustomTypeEntity>();
        String[][] data = result.getData();
        for (int i = 0; i < data.length; i++) {
            CustomTypeEntity entity = new CustomTypeEntity();
            // Values arrive from the cursor as strings, so the integer id is parsed back; the
            // seeded rows have ids 1 to 6.
            entity.setId(Integer.parseInt(data[i][0]));
            entity.setName(data[i][1]);
            list.add(entity);
        }
        return list;
    }
}
