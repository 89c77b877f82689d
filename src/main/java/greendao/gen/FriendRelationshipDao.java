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
public class FriendRelationshipDao extends AbstractDao<FriendRelationship, Void> {

    public static final String TABLENAME = "FRIEND_RELATIONSHIP";

    /**
     * Properties of entity FriendRelationship.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FriendGroupId = new Property(0, String.class, "friendGroupId", false, "FRIEND_GROUP_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FriendUserId = new Property(2, String.class, "friendUserId", false, "FRIEND_USER_ID");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"FRIEND_RELATIONSHIP\" (" +
                "\"FRIEND_GROUP_ID\" TEXT,"  +// 0: friendGroupId
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"FRIEND_USER_ID\" TEXT);"; // 2: friendUserId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_RELATIONSHIP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendRelationship entity) {
        stmt.clearBindings();

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(1, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendRelationship entity) {
        stmt.clearBindings();

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(1, friendGroupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public FriendRelationship readEntity(Cursor cursor, int offset) {
        FriendRelationship entity = new FriendRelationship( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // friendGroupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // friendUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendRelationship entity, int offset) {
        entity.setFriendGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Void updateKeyAfterInsert(FriendRelationship entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(FriendRelationship entity) {
        return null;
    }

    @Override
    public boolean hasKey(FriendRelationship entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
