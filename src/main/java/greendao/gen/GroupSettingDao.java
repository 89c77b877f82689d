/*
 * Maps GroupSetting objects to the GROUP_SETTING table for greenDAO's AbstractDao. createTable and
 * dropTable run DDL, and the two bindValues methods copy an entity into a prepared statement for
 * writes. readKey and the two readEntity methods turn a cursor row back into an entity. All of
 * them depend on one column order: id, GROUP_ID, MESSAGE_SETTING, USER_ID, NEW_SETTING. The
 * Properties ordinals, the CREATE TABLE text, the 1-based bind indices and the 0-based cursor
 * offsets all share that order.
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
public class GroupSettingDao extends AbstractDao<GroupSetting, Long> {

    public static final String TABLENAME = "GROUP_SETTING";

    /**
     * Properties of entity GroupSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position: Id is 0, so it is bound at index 1 and read at
         * offset + 0, and the true flag marks it as the primary key mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property MessageSetting = new Property(2, Integer.class, "messageSetting", false, "MESSAGE_SETTING");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property NewSetting = new Property(4, String.class, "newSetting", false, "NEW_SETTING");
    }


    public GroupSettingDao(DaoConfig config) {
        super(config);
    }

    public GroupSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "GROUP_SETTING" (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"GROUP_ID\" TEXT,"  +// 1: groupId
                "\"MESSAGE_SETTING\" INTEGER,"  +// 2: messageSetting
                "\"USER_ID\" TEXT,"  +// 3: userId
                "\"NEW_SETTING\" TEXT);"; // 4: newSetting
        // Both branches run the same SQL: a plain SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and any other Database uses its own execSQL.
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
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_SETTING\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupSetting entity) {
        // The statement can be reused across entities, and SQLite treats an unbound parameter as
        // NULL, so clearing first makes a null field store NULL instead of the previous entity's
        // value. For example, a null id binds nothing at index 1, and the AUTOINCREMENT key then
        // gets a fresh row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        Integer messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            // The Integer is widened to long for the INTEGER column, and readEntity narrows it
            // back with getInt.
            stmt.bindLong(3, messageSetting);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String newSetting = entity.getNewSetting();
        if (newSetting != null) {
            stmt.bindString(5, newSetting);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupSetting entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; a column
        // change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        Integer messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindLong(3, messageSetting);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String newSetting = entity.getNewSetting();
        if (newSetting != null) {
            stmt.bindString(5, newSetting);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; the offset lets this entity be read from a wider row whose
        // columns start later, e.g. offset 3 reads _id from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupSetting readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the primitive getters cannot return
        // null, so without the check an unset value would become 0.
        GroupSetting entity = new GroupSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // messageSetting
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // newSetting
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupSetting entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // form, overwriting every field, including setting it to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageSetting(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewSetting(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupSetting entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey becomes true and the entity can be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupSetting entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupSetting entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao call updateKeyAfterInsert, so inserted entities receive
        // their new id.
        return true;
    }

}
