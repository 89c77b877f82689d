/*
 * Maps ScheduleShowDate objects to the SCHEDULE_SHOW_DATE table for greenDAO's AbstractDao, keyed
 * by the Long id in column _id. bindValues writes the fields into statement parameters 1 to 4.
 * readKey and readEntity read them back from a cursor, starting at a given column offset. Both
 * directions follow the column order fixed by the Properties ordinals, so adding or moving a
 * column means changing every one of these methods together.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class ScheduleShowDateDao extends AbstractDao<ScheduleShowDate, Long> {

    public static final String TABLENAME = "SCHEDULE_SHOW_DATE";

    /**
     * Properties of entity ScheduleShowDate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column position that readEntity adds to its offset, and the bind index is
         * the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SvrId = new Property(2, String.class, "svrId", false, "SVR_ID");
        public final static Property ShowDate = new Property(3, String.class, "showDate", false, "SHOW_DATE");
    }


    public ScheduleShowDateDao(DaoConfig config) {
        super(config);
    }

    public ScheduleShowDateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so running it against a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SCHEDULE_SHOW_DATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"SVR_ID\" TEXT,"  +// 2: svrId
                "\"SHOW_DATE\" TEXT);"; // 3: showDate
        // A Database object that is also an Android SQLiteDatabase runs the SQL through
        // NBSSQLiteInstrumentation.execSQL; any other Database runs it directly.
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_SHOW_DATE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleShowDate entity) {
        // Clearing first resets every parameter to NULL, so a null field leaves its column NULL
        // rather than reusing a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns the next row id
            // on insert.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(3, svrId);
        }

        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(4, showDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleShowDate entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; keep
        // the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(3, svrId);
        }

        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(4, showDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL there yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleShowDate readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. With offset 4, id comes from cursor
        // column 4 and showDate from column 7.
        ScheduleShowDate entity = new ScheduleShowDate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // svrId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // showDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleShowDate entity, int offset) {
        // Refills an existing instance instead of building a new one. Every field is overwritten,
        // and a field whose column is NULL becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSvrId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShowDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleShowDate entity, long rowId) {
        // Copies the SQLite row id into the entity, so later updates and deletes address the same
        // row, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleShowDate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleShowDate entity) {
        // The entity must not be null here, unlike in getKey. An entity that has never been
        // inserted and has no id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
