/*
 * Stores the package templates in the local template table. saveAllTemplate replaces the whole
 * table with a list, and searchAllTemplate reads the rows back as entities in the order they were
 * saved.
 */
package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地套餐表
 */
public class TemplateDB {
    DataBase db = null;

    public TemplateDB(Context ctx) {
        this.db = new DataBase(ctx);
    }

    public ArrayList<MainHotTemplateEntity> searchAllTemplate() {
        // rowid follows insertion order, so the list comes back in the order saveAllTemplate wrote
        // it.
        SqlResult result = db.querSQL("select id, price, title from template order by rowid");
        ArrayList<MainHotTemplateEntity> list = new ArrayList<MainHotTemplateEntity>();
        String[][] data = result.getData();
        for (int i = 0; i < data.length; i++) {
            MainHotTemplateEntity entity = new MainHotTemplateEntity();
            entity.setId(data[i][0]);
            entity.setPrice(data[i][1]);
            entity.setTitle(data[i][2]);
            list.add(entity);
        }
        return list;
    }

    /**
     * Replaces the stored templates with the given ones.
     */
    public void saveAllTemplate(List<MainHotTemplateEntity> list) {
        // The table is cleared first, so templates missing from the new list are dropped.
        db.execSQL("delete from template");
        for (MainHotTemplateEntity entity : list) {
            // id is the primary key, so a repeated id keeps only its last entry, and replace moves
            // that entry to the end: ids A, B, A read back as B, A.
            db.execSQL("replace into template (id, price, title) values (?, ?, ?)",
                    new Object[]{entity.getId(), entity.getPrice(), entity.getTitle()});
        }
    }
}
