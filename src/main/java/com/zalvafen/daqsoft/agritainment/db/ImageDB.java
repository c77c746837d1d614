package com.zalvafen.daqsoft.agritainment.db;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.database.SqlResult;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;

/**
 * 本地图片表：图片路径对应的 Base64 数据。
 */
public class ImageDB {
    DataBase db = null;

    public ImageDB(Context ctx) {
        this.db = new DataBase(ctx);
    }

    /**
     * A path it does not hold gives an entity with empty data, which draws as the error image.
     */
    public ImageEntity searchAImage(String path) {
        SqlResult result = db.querSQL("select path, data from image where path = ?", new String[]{path});
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setData(result.getRows() > 0 && result.getData()[0][1] != null ? result.getData()[0][1] : "");
        return entity;
    }
}
