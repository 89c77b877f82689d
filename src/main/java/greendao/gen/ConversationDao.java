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
public class ConversationDao extends AbstractDao<Conversation, Void> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RecentContactType = new Property(0, Integer.class, "recentContactType", false, "RECENT_CONTACT_TYPE");
        public final static Property RecentId = new Property(1, String.class, "recentId", false, "RECENT_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Role = new Property(3, Integer.class, "role", false, "ROLE");
        public final static Property MergeBuyerUserId = new Property(4, String.class, "mergeBuyerUserId", false, "MERGE_BUYER_USER_ID");
        public final static Property MergeVisitorUserId = new Property(5, String.class, "mergeVisitorUserId", false, "MERGE_VISITOR_USER_ID");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
    }


    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"CONVERSATION\" (" +
                "\"RECENT_CONTACT_TYPE\" INTEGER,"  +// 0: recentContactType
                "\"RECENT_ID\" TEXT,"  +// 1: recentId
                "\"TIMESTAMP\" INTEGER,"  +// 2: timestamp
                "\"ROLE\" INTEGER,"  +// 3: role
                "\"MERGE_BUYER_USER_ID\" TEXT,"  +// 4: mergeBuyerUserId
                "\"MERGE_VISITOR_USER_ID\" TEXT,"  +// 5: mergeVisitorUserId
                "\"USER_ID\" TEXT);"; // 6: userId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        stmt.clearBindings();

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            stmt.bindLong(1, recentContactType);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(2, recentId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(4, role);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(5, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(6, mergeVisitorUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();

        Integer recentContactType = entity.getRecentContactType();
        if (recentContactType != null) {
            stmt.bindLong(1, recentContactType);
        }

        String recentId = entity.getRecentId();
        if (recentId != null) {
            stmt.bindString(2, recentId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(4, role);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(5, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(6, mergeVisitorUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // recentContactType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // role
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mergeBuyerUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mergeVisitorUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setRecentContactType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setRecentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRole(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMergeBuyerUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMergeVisitorUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Void updateKeyAfterInsert(Conversation entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Conversation entity) {
        return null;
    }

    @Override
    public boolean hasKey(Conversation entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
