/*
 * Maps DBData objects to rows by reflection. Writes go through toValues, which asks SQLite for the
 * table's column names and copies each matching public String field. Reads go through readRows,
 * which builds one object per row and fills the fields named like the result columns. Fields that
 * aren't String, and columns without a field, are skipped both ways.
 */
package com.prirator.britevik.business.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reads and writes DBData rows: a row's columns are the public fields of the same name (String
 * fields; the id column is the autoincrement key and is left out of an insert when empty).
 */
public class DBDataHelper {

    private final DBHelper helper;

    public DBDataHelper(DBHelper helper) {
        this.helper = helper;
    }

    public long insert(String table, DBData data) {
        ContentValues values = toValues(table, data);
        if (data.id == null || data.id.isEmpty()) {
            // Without the id, SQLite assigns the autoincrement key; an id that is set is inserted
            // as given.
            values.remove(DBTable.COLUMN_ID);
        }
        // SQLite's insert returns -1 on failure, so only a real row id is written back into
        // data.id, as text.
        long id = helper.getWritableDatabase().insert(table, null, values);
        if (id != -1) {
            data.id = String.valueOf(id);
        }
        return id;
    }

    public long update(String table, ContentValues values, String where) {
        return helper.getWritableDatabase().update(table, values, where, null);
    }

    public long update(String table, DBData data) {
        // Every matching field, id included, is written to the row whose id equals data.id.
        return helper.getWritableDatabase().update(table, toValues(table, data), DBTable.COLUMN_ID + " = ?", new String[]{data.id});
    }

    public int delete(String table, String where, String[] whereArgs) {
        return helper.getWritableDatabase().delete(table, where, whereArgs);
    }

    public int delete(String table, DBData data) {
        return delete(table, DBTable.COLUMN_ID + " = ?", new String[]{data.id});
    }

    public ArrayList<DBData> select(String table, String where, String[] whereArgs, String orderBy, Class<? extends DBData> type) {
        Cursor cursor = helper.getReadableDatabase().query(table, null, where, whereArgs, null, null, orderBy);
        return readRows(cursor, type);
    }

    /**
     * Rows whose column key equals value; value is an SQL literal (e.g. "'12'"). A null key
     * selects every row.
     */
    public ArrayList<DBData> select(String table, String[] columns, String key, String value, String orderBy, Class<? extends DBData> type) {
        String where = key == null ? null : key + " = " + value;
        // A null columns array reads every column; fields of columns left out keep their defaults.
        Cursor cursor = helper.getReadableDatabase().query(table, columns, where, null, null, null, orderBy);
        return readRows(cursor, type);
    }

    private ArrayList<DBData> readRows(Cursor cursor, Class<? extends DBData> type) {
        ArrayList<DBData> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // This needs a public no-argument constructor. If reflection fails, the catch ends
                // the loop and returns the rows built so far.
                DBData row = type.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = stringField(type, cursor.getColumnName(i));
                    if (field != null) {
                        // getString gives null for SQL NULL, and numeric columns such as id come
                        // back as text.
                        field.set(row, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on success and on failure alike.
            cursor.close();
        }
        return rows;
    }

    private ContentValues toValues(String table, DBData data) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                String column = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                Field field = stringField(data.getClass(), column);
                if (field != null) {
                    // A null field value is put as SQL NULL for that column.
                    values.put(column, (String) field.get(data));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * The most derived public String field of that name (a subclass may declare its own time).
     */
    private static Field stringField(Class<?> type, String name) {
        try {
            // getField also searches superclasses, so inherited public fields such as id are found
            // for any subclass.
            Field field = type.getField(name);
            return field.getType() == String.class ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
