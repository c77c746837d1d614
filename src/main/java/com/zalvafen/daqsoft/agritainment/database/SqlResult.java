/*
 * Holds a query's column names and a row-major grid of string values. getRows is the grid's
 * length, and both arrays are returned as stored.
 */
package com.zalvafen.daqsoft.agritainment.database;

/**
 * 查询结果：列名和按行排列的值。
 */
public class SqlResult {
    private final String[] colsName;
    private final String[][] data;

    public SqlResult(String[] colsName, String[][] data) {
        this.colsName = colsName;
        this.data = data;
    }

    public int getRows() {
        return data.length;
    }

    public String[] getColsName() {
        return colsName;
    }

    public String[][] getData() {
        return data;
    }
}
