/*
 * Maps FriendGroup objects to the FRIEND_GROUP table as hooks for greenDAO's AbstractDao, which
 * runs the actual inserts, queries and updates. createTable and dropTable issue the DDL.
 * bindValues copies an entity into a prepared statement, readEntity and readKey turn a cursor row
 * back into an object or key, and updateKeyAfterInsert stores the generated row id in the entity.
 * The DDL column order, the Properties ordinals, the bind indexes and the cursor offsets must all
 * stay in step.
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
public class FriendGroupDao extends AbstractDao<FriendGroup, Long> {

    public static final String TABLENAME = "FRIEND_GROUP";

    /**
     * Properties of entity FriendGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal n binds at statement index n + 1 and is read from cursor column offset + n.
         * For example, FriendGroupType (1) binds at 2 and reads offset + 1. Id is the primary key
         * and lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FriendGroupType = new Property(1, long.class, "friendGroupType", false, "FRIEND_GROUP_TYPE");
        public final static Property FriendGroupId = new Property(2, String.class, "friendGroupId", false, "FRIEND_GROUP_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property FriendGroupName = new Property(4, String.class, "friendGroupName", false, "FRIEND_GROUP_NAME");
    }


    public FriendGroupDao(DaoConfig config) {
        super(config);
    }

    public FriendGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"FRIEND_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FRIEND_GROUP_TYPE\" INTEGER NOT NULL,"  +// 1: friendGroupType
                "\"FRIEND_GROUP_ID\" TEXT,"  +// 2: friendGroupId
                "\"USER_ID\" TEXT,"  +// 3: userId
                "\"FRIEND_GROUP_NAME\" TEXT);"; // 4: friendGroupName
        // An Android SQLiteDatabase gets the statement through NBSSQLiteInstrumentation.execSQL;
        // any other Database runs it through its own execSQL. The SQL text is the same on both
        // paths.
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
        // ifExists adds IF EXISTS, so dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_GROUP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendGroup entity) {
        // Cleared first because null fields below are skipped rather than bound. Without this, a
        // statement bound again for another entity would keep the earlier value at that index;
        // cleared slots count as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL so SQLite assigns the next AUTOINCREMENT key; a set id is
        // written as an explicit key and must not collide with an existing row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally: the field is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getFriendGroupType());

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(3, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String friendGroupName = entity.getFriendGroupName();
        if (friendGroupName != null) {
            stmt.bindString(5, friendGroupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendGroup entity) {
        // Same bindings as the DatabaseStatement overload but for an Android SQLiteStatement; the
        // two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFriendGroupType());

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(3, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String friendGroupName = entity.getFriendGroupName();
        if (friendGroupName != null) {
            stmt.bindString(5, friendGroupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset shifts it when the row
        // holds other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendGroup readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset to offset + 4; with offset 3 the name comes from
        // column 7. Nullable columns are checked with isNull, while the NOT NULL type column is
        // read directly.
        FriendGroup entity = new FriendGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // friendGroupType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendGroupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // friendGroupName
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object, nulls included, so no old value survives.
     */
    @Override
    public void readEntity(Cursor cursor, FriendGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendGroupType(cursor.getLong(offset + 1));
        entity.setFriendGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriendGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendGroup entity, long rowId) {
        // Stores the row id from the insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendGroup entity) {
        // Needs a non-null entity, unlike getKey; true once an id is set by the caller or after
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
