/*
 * Maps TopList objects to the TOP_LIST table through greenDAO's AbstractDao, keyed by the Long id.
 * Entity fields go to statement parameters 1 to 6, and come back from cursor columns offset+0 to
 * offset+5. Properties, the CREATE TABLE order, the bind indexes and the offsets must stay
 * aligned, because every mapping is positional. The row id SQLite assigns on insert is copied into
 * the entity by updateKeyAfterInsert.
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
public class TopListDao extends AbstractDao<TopList, Long> {

    /**
     * Also written literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "TOP_LIST";

    /**
     * Properties of entity TopList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 5 match the cursor offsets and, plus one, the bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property RecentType = new Property(3, Integer.class, "recentType", false, "RECENT_TYPE");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public TopListDao(DaoConfig config) {
        super(config);
    }

    public TopListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating TOP_LIST when it already exists is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id autoincrements when left unbound. The two Integer fields and timestamp are stored in
        // INTEGER columns.
        String sql = "CREATE TABLE " + constraint + "\"TOP_LIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"TARGET_ID\" TEXT,"  +// 2: targetId
                "\"RECENT_TYPE\" INTEGER,"  +// 3: recentType
                "\"STATUS\" INTEGER,"  +// 4: status
                "\"TIMESTAMP\" INTEGER);"; // 5: timestamp
        // An SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL, and any other Database
        // runs the SQL directly.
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
        // Dropping a missing table errors unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_LIST\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopList entity) {
        // Null fields are not bound below, so clearing keeps an earlier entity's values from
        // filling those slots.
        stmt.clearBindings();

        // Leaving parameter 1 unbound for a null id lets SQLite assign the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }

        Integer recentType = entity.getRecentType();
        if (recentType != null) {
            // Integer values are widened to long; a status of 2 is stored as INTEGER 2.
            stmt.bindLong(4, recentType);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopList entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }

        Integer recentType = entity.getRecentType();
        if (recentType != null) {
            stmt.bindLong(4, recentType);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column at offset, and a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopList readEntity(Cursor cursor, int offset) {
        // Reads six columns starting at offset. NULL columns become null fields, and the two
        // Integer columns are read with getInt.
        TopList entity = new TopList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // recentType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TopList entity, int offset) {
        // Overwrites all six fields of an existing entity, including clearing them to null for
        // NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecentType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(TopList entity, long rowId) {
        // Stores the new row id so that getKey and hasKey see the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopList entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopList entity) {
        // Calls getId directly, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update existing TOP_LIST rows in place.
        return true;
    }

}
