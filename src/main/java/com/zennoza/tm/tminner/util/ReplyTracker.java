package com.zennoza.tm.tminner.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Table migration of the greenDAO schema upgrades: a table is rebuilt in its new form and keeps
 * the rows and the columns that both forms have.
 */
public class ReplyTracker {

    /** Set when this run upgraded the database schema. */
    public static volatile boolean upgradeFlag;

    /** Rebuilds the DAO's table in its current form, copying the columns the old one had. */
    public static void migrateTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        Database database = new StandardDatabase(db);
        DaoConfig config = new DaoConfig(database, daoClass);
        String table = config.tablename;
        // An empty list means the table does not exist yet.
        List<String> oldColumns = columnsOf(db, table);
        try {
            if (oldColumns.isEmpty()) {
                createTable(daoClass, database);
                return;
            }
            String temp = table + "_TEMP";
            // Clears any leftover table of the temp name so the rename below cannot fail on a name
            // clash.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            createTable(daoClass, database);
            List<String> common = new ArrayList<>();
            List<String> targets = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Property property : config.properties) {
                String column = "\"" + property.columnName + "\"";
                // Example: old columns A and B, with DAO properties A, B and an int C, give INSERT
                // (A,B,C) SELECT A,B,0.
                if (oldColumns.contains(property.columnName)) {
                    common.add(column);
                    targets.add(column);
                    // targets and values grow in step, so each selected value lines up with its
                    // target column.
                    values.add(column);
                } else if (property.type.isPrimitive() && !property.primaryKey) {
                    // New primitive columns are NOT NULL; old rows get the Java default value.
                    targets.add(column);
                    values.add("0");
                }
            }
            // When no column survives, no rows are copied and the old data goes away with the temp
            // table.
            if (!common.isEmpty()) {
                String columns = android.text.TextUtils.join(",", targets);
                String selected = android.text.TextUtils.join(",", values);
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + selected + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        } catch (ReflectiveOperationException e) {
            // Reflection failures from createTable are rethrown unchecked, naming the table.
            throw new IllegalStateException("cannot create table " + table, e);
        }
    }

    private static void createTable(Class<? extends AbstractDao<?, ?>> daoClass, Database database)
            throws ReflectiveOperationException {
        // createTable is static, so the invoke target is null; true asks greenDAO to create the
        // table only if it is absent.
        daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, database, true);
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        }
        return columns;
    }
}
