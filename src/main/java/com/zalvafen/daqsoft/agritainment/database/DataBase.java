/*
 * SQLiteOpenHelper for the local database. onCreate builds the tables and seeds the customer types
 * when the file is first made. querSQL and execSQL run raw SQL with optional bound arguments.
 * Query results are copied into a SqlResult of strings, so the cursor can be closed before
 * returning.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：建表并执行 SQL，查询结果以 SqlResult 返回。
 */
public class DataBase extends SQLiteOpenHelper {
    private static final String NAME = "agritainment.db";
    private static final int VERSION = 1;

    /**
     * These statements run in order inside onCreate, which runs only when the database file does
     * not yet exist, so changes here reach only fresh installs.
     */
    private static final String[] SCHEMA = {
            "create table region_2 (id integer primary key, code text, name text, parent text, level text)",
            "create table liquor (id text, uuid text, code text, name text, alcohol text, price text)",
            "create table custom_type (id integer primary key, name text)",
            "create table template (id text primary key, price text, title text)",
            "create table image (path text primary key, data text)",
    };
    private static final String[] CUSTOM_TYPES = {"农家乐", "民宿", "休闲农庄", "采摘园", "乡村酒店", "特色餐饮"};

    public DataBase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        // Ids follow array order starting at 1, so 农家乐 is 1 and 特色餐饮 is 6.
        for (int i = 0; i < CUSTOM_TYPES.length; i++) {
            ContentValues values = new ContentValues();
            values.put("id", i + 1);
            values.put("name", CUSTOM_TYPES[i]);
            db.insert("custom_type", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SqlResult querSQL(String sql) {
        return querSQL(sql, null);
    }

    /**
     * Runs a query with its values bound to the ? marks.
     */
    public SqlResult querSQL(String sql, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            String[] cols = cursor.getColumnNames();
            // The array has one row per cursor row and one column per selected column; values are
            // read with getString, so a null cell stays null.
            String[][] data = new String[cursor.getCount()][cols.length];
            int row = 0;
            while (cursor.moveToNext()) {
                for (int i = 0; i < cols.length; i++) {
                    data[row][i] = cursor.getString(i);
                }
                row++;
            }
            return new SqlResult(cols, data);
        } finally {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Runs a statement with its values bound to the ? marks.
     */
    public void execSQL(String sql, Object[] args) {
        getWritableDatabase().execSQL(sql, args);
    }
}
