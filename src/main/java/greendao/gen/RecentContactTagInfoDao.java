/*
 * Lets greenDAO's AbstractDao store RecentContactTagInfo objects in the RECENT_CONTACT_TAG_INFO
 * table, keyed by an autoincrement _id. The static methods create or drop the table, and the
 * bindValues pair writes the five fields into statement parameters 1 to 5. The readEntity pair and
 * readKey pull them back from cursor columns offset to offset+4. Properties ordinals, the CREATE
 * TABLE column list, parameter indices and cursor positions all follow the same order and have to
 * change together.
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
public class RecentContactTagInfoDao extends AbstractDao<RecentContactTagInfo, Long> {

    /**
     * Kept equal to the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "RECENT_CONTACT_TAG_INFO";

    /**
     * Properties of entity RecentContactTagInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow column order; Id is the only property flagged as primary key and
         * is mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property RecentId = new Property(2, String.class, "recentId", false, "RECENT_ID");
        public final static Property TagId = new Property(3, String.class, "tagId", false, "TAG_ID");
        public final static Property Timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public RecentContactTagInfoDao(DaoConfig config) {
        super(config);
    }

    public RecentContactTagInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, which keeps an existing table and
        // its rows; false makes a second call fail with an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"RECENT_CONTACT_TAG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"RECENT_ID\" TEXT,"  +// 2: recentId
                "\"TAG_ID\" TEXT," + // 3: tagId
                "\"TIMESTAMP\" INTEGER);"; // 4: timestamp
        // Routes the DDL through NBSSQLiteInstrumentation.execSQL only when db is a raw
        // SQLiteDatabase; other Database implementations run it directly.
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
        // With ifExists false, dropping an absent table is an error; a present table loses all its
        // rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_CONTACT_TAG_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Starts from cleared bindings, so each null field ends up as NULL rather than a value left
     * from an earlier bind. For example, an entity with only tagId set binds just parameter 4, and
     * with no id SQLite picks the _id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentContactTagInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(3, recentId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(4, tagId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }
    }

    /**
     * Mirror of the overload above for android's SQLiteStatement; the two must not drift apart.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentContactTagInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(3, recentId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(4, tagId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }
    }

    /**
     * Reads the key from the first of this entity's columns, at offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads five consecutive columns starting at offset, so with offset 0 timestamp is column 4; a
     * NULL in any column becomes a null field.
     */
    @Override
    public RecentContactTagInfo readEntity(Cursor cursor, int offset) {
        RecentContactTagInfo entity = new RecentContactTagInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tagId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // timestamp
        );
        return entity;
    }

    /**
     * Refills an existing object in place, replacing all five fields including id.
     */
    @Override
    public void readEntity(Cursor cursor, RecentContactTagInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    /**
     * Copies the new rowid into id so the entity can be updated or deleted by key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecentContactTagInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecentContactTagInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException on a null entity, where getKey returns null.
     */
    @Override
    public boolean hasKey(RecentContactTagInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
