/*
 * Declares the validation table's schema for the DBTable base: its name and two TEXT columns, a
 * user id and a count.
 */
package com.britevik.suppliers.db;

import com.prirator.britevik.business.db.DBTable;

public class ValidationTable extends DBTable{

    public static final String TABLE_NAME = "validation";

    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_COUNT = "count";

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] toColumns() {
        return new String[]{COLUMN_USER_ID + " TEXT", COLUMN_COUNT + " TEXT"};
    }

}
