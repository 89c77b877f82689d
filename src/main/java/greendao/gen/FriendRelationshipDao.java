/*
 * Maps FriendRelationship objects to the FRIEND_RELATIONSHIP table as greenDAO AbstractDao hooks.
 * createTable and dropTable run the DDL. The two bindValues overloads write an object into a
 * prepared statement, the readEntity methods and readKey rebuild objects or keys from cursor rows,
 * and updateKeyAfterInsert copies the new row id into the object. Every column after the key is
 * nullable TEXT, so the same null handling applies to each of them.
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
public class FriendRelationshipDao extends AbstractDao<FriendRelationship, Long> {

    public static final String TABLENAME = "FRIEND_RELATIONSHIP";

    /**
     * Properties of entity FriendRelationship.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n: it binds at index n + 1 and reads cursor column offset + n, e.g.
         * FriendUserId (3) binds at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FriendGroupId = new Property(1, String.class, "friendGroupId", false, "FRIEND_GROUP_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property FriendUserId = new Property(3, String.class, "friendUserId", false, "FRIEND_USER_ID");
    }


    public FriendRelationshipDao(DaoConfig config) {
        super(config);
    }

    public FriendRelationshipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op; without it an existing table makes
        // execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"FRIEND_RELATIONSHIP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FRIEND_GROUP_ID\" TEXT,"  +// 1: friendGroupId
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"FRIEND_USER_ID\" TEXT);"; // 3: friendUserId
        // Android SQLiteDatabase objects go through NBSSQLiteInstrumentation.execSQL, and other
        // Database implementations execute the same text themselves.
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
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_RELATIONSHIP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendRelationship entity) {
        // Null fields are skipped below, so clearing first keeps a previous entity's strings from
        // staying bound; cleared indexes act as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound lets SQLite's AUTOINCREMENT pick the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(2, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(4, friendUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendRelationship entity) {
        // Must mirror the DatabaseStatement overload index for index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(2, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(4, friendUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which is null for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendRelationship readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset to offset + 3; at offset 0 friendUserId comes
        // from column 3. A NULL column becomes a null field.
        FriendRelationship entity = new FriendRelationship( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // friendUserId
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place; every field is assigned, so NULL columns clear fields
     * too.
     */
    @Override
    public void readEntity(Cursor cursor, FriendRelationship entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriendUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendRelationship entity, long rowId) {
        // Writes the SQLite row id into the object so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendRelationship entity) {
        // A null argument returns null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendRelationship entity) {
        // Needs a non-null entity; true when an id is present.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true; FriendRelationship objects are mutable and have a setter for the key.
        return true;
    }

}
