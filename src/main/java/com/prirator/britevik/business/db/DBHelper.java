package com.prirator.britevik.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Opens one database whose tables are the DBTable list of the subclass. Every table gets an
 * autoincrement id and a time column ahead of its own columns.
 */
public abstract class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected abstract ArrayList<DBTable> initColumnList();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBTable table : initColumnList()) {
            createTable(db, table.tableName(), table.toColumns());
        }
    }

    protected void createTable(SQLiteDatabase db, String tableName, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(DBTable.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DBTable.COLUMN_TIME).append(DBTable.TEXT_TYPE);
        for (String column : columns) {
            sql.append(", ").append(column);
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Adds a TEXT column; defaultValue is an SQL literal, e.g. "''".
     */
    protected void alterTableByDefaultValue(SQLiteDatabase db, String tableName, String column, String defaultValue) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + DBTable.TEXT_TYPE + " DEFAULT " + defaultValue);
    }
}
