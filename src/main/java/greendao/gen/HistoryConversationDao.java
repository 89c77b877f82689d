/*
 * Maps HistoryConversation objects to the HISTORY_CONVERSATION table for the greenDAO AbstractDao
 * base, which calls these hooks during inserts, updates and queries. Column order is the fixed
 * contract: the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes in
 * bindValues and the cursor offsets in readEntity all follow id, timestamp, userId, recentId,
 * recentContactType, role. Null fields are left unbound and so are stored as NULL. A null id lets
 * SQLite pick the key, which updateKeyAfterInsert copies back onto the entity.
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
public class HistoryConversationDao extends AbstractDao<HistoryConversation, Long> {

    public static final String TABLENAME = "HISTORY_CONVERSATION";

    /**
     * Properties of entity HistoryConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its column position. It equals the cursor offset read in
         * readEntity and is one less than the bind index, e.g. Timestamp is ordinal 1, bound at
         * index 2 and read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property RecentId = new Property(3, String.class, "recentId", false, "RECENT_ID");
        public final static Property RecentContactType = new Property(4, Integer.class, "recentContactType", false, "RECENT_CONTACT_TYPE");
        public final static Property Role = new Property(5, Integer.class, "role", false, "ROLE");
    }


    public HistoryConversationDao(DaoConfig config) {
        super(config);
    }

    public HistoryConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"HISTORY_CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"TIMESTAMP\" INTEGER,"  +// 1: timestamp
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"RECENT_ID\" TEXT,"  +// 3: recentId
                "\"RECENT_CONTACT_TYPE\" INTEGER,"  +// 4: recentContactType
                "\"ROLE\" INTEGER);"; // 5: role
        // A raw SQLiteDatabase goes through the instrumentation wrapper's execSQL. Any other
        // Database implementation runs the statement itself.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_CONVERSATION\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryConversation entity) {
        // Clearing first resets every parameter to NULL, so a field that is null on this entity is
        // written as NULL rather than keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the INTEGER PRIMARY KEY AUTOINCREMENT column receives
            // NULL and SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(4, recentId);
        }

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            // Integer values are widened to long for binding, matching the INTEGER column type.
            stmt.bindLong(5, recentContactType);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(6, role);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement. Both overloads
     * must keep identical indexes or one write path stores shifted columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryConversation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(4, recentId);
        }

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            stmt.bindLong(5, recentContactType);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(6, role);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, so it is read at offset + 0. The offset lets this
        // entity's columns start later in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryConversation readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong, getString and getInt cannot
        // report NULL as a null wrapper.
        HistoryConversation entity = new HistoryConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recentId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // recentContactType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // role
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryConversation entity, int offset) {
        // Overwrites every field of an existing instance, including setting nulls, so no value
        // from its earlier state survives the reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecentContactType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRole(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(HistoryConversation entity, long rowId) {
        // Writes the database-assigned row id back onto the entity and returns it as the key, so
        // the object can later be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryConversation entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryConversation entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException. An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base that stored rows of this type may be changed in place.
        return true;
    }

}
