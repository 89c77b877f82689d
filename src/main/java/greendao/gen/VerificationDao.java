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
public class VerificationDao extends AbstractDao<Verification, Void> {

    public static final String TABLENAME = "VERIFICATION";

    /**
     * Properties of entity Verification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Ext = new Property(0, String.class, "ext", false, "EXT");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SvrMsgId = new Property(2, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property SrcUserName = new Property(4, String.class, "srcUserName", false, "SRC_USER_NAME");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property SrcUserId = new Property(6, String.class, "srcUserId", false, "SRC_USER_ID");
        public final static Property SrcFriendGroupId = new Property(7, String.class, "srcFriendGroupId", false, "SRC_FRIEND_GROUP_ID");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property Uuid = new Property(9, String.class, "uuid", false, "UUID");
        public final static Property Index = new Property(10, Integer.class, "index", false, "INDEX");
    }


    public VerificationDao(DaoConfig config) {
        super(config);
    }

    public VerificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"VERIFICATION\" (" +
                "\"EXT\" TEXT,"  +// 0: ext
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"SVR_MSG_ID\" TEXT,"  +// 2: svrMsgId
                "\"STATUS\" TEXT,"  +// 3: status
                "\"SRC_USER_NAME\" TEXT,"  +// 4: srcUserName
                "\"TIMESTAMP\" INTEGER,"  +// 5: timestamp
                "\"SRC_USER_ID\" TEXT,"  +// 6: srcUserId
                "\"SRC_FRIEND_GROUP_ID\" TEXT,"  +// 7: srcFriendGroupId
                "\"REMARK\" TEXT,"  +// 8: remark
                "\"UUID\" TEXT,"  +// 9: uuid
                "\"INDEX\" INTEGER);"; // 10: index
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERIFICATION\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Verification entity) {
        stmt.clearBindings();

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(1, ext);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(3, svrMsgId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String srcUserName = entity.getSrcUserName();
        if (srcUserName != null) {
            stmt.bindString(5, srcUserName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }

        String srcUserId = entity.getSrcUserId();
        if (srcUserId != null) {
            stmt.bindString(7, srcUserId);
        }

        String srcFriendGroupId = entity.getSrcFriendGroupId();
        if (srcFriendGroupId != null) {
            stmt.bindString(8, srcFriendGroupId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(10, uuid);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(11, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Verification entity) {
        stmt.clearBindings();

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(1, ext);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(3, svrMsgId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String srcUserName = entity.getSrcUserName();
        if (srcUserName != null) {
            stmt.bindString(5, srcUserName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }

        String srcUserId = entity.getSrcUserId();
        if (srcUserId != null) {
            stmt.bindString(7, srcUserId);
        }

        String srcFriendGroupId = entity.getSrcFriendGroupId();
        if (srcFriendGroupId != null) {
            stmt.bindString(8, srcFriendGroupId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(10, uuid);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(11, index);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Verification readEntity(Cursor cursor, int offset) {
        Verification entity = new Verification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ext
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // svrMsgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // srcUserName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // srcUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // srcFriendGroupId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uuid
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Verification entity, int offset) {
        entity.setExt(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSvrMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrcUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSrcUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSrcFriendGroupId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIndex(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    @Override
    protected final Void updateKeyAfterInsert(Verification entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Verification entity) {
        return null;
    }

    @Override
    public boolean hasKey(Verification entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
