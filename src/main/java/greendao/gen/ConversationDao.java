/*
 * Maps Conversation objects to rows of the CONVERSATION table for greenDAO's AbstractDao, which
 * calls these overrides on insert, load and update. bindValues writes the eight fields to
 * statement parameters 1 to 8, and readEntity reads them from cursor columns offset+0 to offset+7.
 * createTable fixes the column order and Properties records it as ordinals 0 to 7, so all four
 * must list the columns the same way. When id is null, _id is left NULL so SQLite generates it,
 * and updateKeyAfterInsert then stores that value on the entity for getKey and hasKey.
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

/**
 * DAO for Conversation keyed by the Long value in column _id.
 */
@NBSInstrumented
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecentContactType = new Property(1, Integer.class, "recentContactType", false, "RECENT_CONTACT_TYPE");
        public final static Property RecentId = new Property(2, String.class, "recentId", false, "RECENT_ID");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Declared Integer.class, so bindValues widens it to long and readEntity reads it with
         * getInt.
         */
        public final static Property Role = new Property(4, Integer.class, "role", false, "ROLE");
        public final static Property MergeBuyerUserId = new Property(5, String.class, "mergeBuyerUserId", false, "MERGE_BUYER_USER_ID");
        public final static Property MergeVisitorUserId = new Property(6, String.class, "mergeVisitorUserId", false, "MERGE_VISITOR_USER_ID");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
    }


    /**
     * Builds the DAO without a session.
     */
    public ConversationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class along with the config.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "CONVERSATION" (...),
        // so a repeat call does nothing; with false SQLite rejects it once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite assign the key whenever an insert leaves it NULL.
        String sql = "CREATE TABLE " + constraint + "\"CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"RECENT_CONTACT_TYPE\" INTEGER,"  +// 1: recentContactType
                "\"RECENT_ID\" TEXT,"  +// 2: recentId
                "\"TIMESTAMP\" INTEGER,"  +// 3: timestamp
                "\"ROLE\" INTEGER,"  +// 4: role
                "\"MERGE_BUYER_USER_ID\" TEXT,"  +// 5: mergeBuyerUserId
                "\"MERGE_VISITOR_USER_ID\" TEXT,"  +// 6: mergeVisitorUserId
                "\"USER_ID\" TEXT);"; // 7: userId
        // A plain SQLiteDatabase runs the SQL through the instrumentation helper, and other
        // Database implementations execute it directly. The cast through Object lets the
        // instanceof test compile against the unrelated Database type.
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
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Parameter n holds property ordinal n-1; for example recentId (ordinal 2) goes to parameter 3
     * and userId (ordinal 7) goes to parameter 8. This must match the SQLiteStatement overload.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clearing first sets every parameter to NULL, so null fields skipped below are stored as
        // NULL and a reused statement keeps nothing from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id leaves _id NULL, so SQLite generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            // The Integer recentContactType is widened to long; for example, 1 is stored as
            // INTEGER 1.
            stmt.bindLong(2, recentContactType);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(3, recentId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(5, role);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(6, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(7, mergeVisitorUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; any column change has to be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            stmt.bindLong(2, recentContactType);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(3, recentId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(5, role);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(6, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(7, mergeVisitorUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
    }

    /**
     * Reads only the key column at offset+0 and returns null if it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor index of the first column, so with offset 4, id comes from column 4 and
     * userId from column 11. The isNull checks keep NULL as null instead of the 0 that getInt or
     * getLong would give.
     */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // recentContactType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recentId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // role
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mergeBuyerUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mergeVisitorUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userId
        );
        return entity;
    }

    /**
     * Overwrites all eight fields of an existing instance, setting them to null where the columns
     * are NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecentContactType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRecentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRole(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMergeBuyerUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMergeVisitorUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /**
     * Stores SQLite's generated row id on the entity so later updates and deletes can locate the
     * row, and returns it boxed.
     */
    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity.
     */
    @Override
    public Long getKey(Conversation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls entity.getId() directly, so the entity must not be null; it returns false while id is
     * null, as for a new Conversation.
     */
    @Override
    public boolean hasKey(Conversation entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, so the base DAO treats Conversation instances as updatable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
