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
public class PersonalFileInfoDao extends AbstractDao<PersonalFileInfo, Void> {

    public static final String TABLENAME = "PERSONAL_FILE_INFO";

    /**
     * Properties of entity PersonalFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FileId = new Property(0, String.class, "fileId", false, "FILE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FileTime = new Property(2, Long.class, "fileTime", false, "FILE_TIME");
        public final static Property FromUserId = new Property(3, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(4, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property SvrMsgId = new Property(5, String.class, "svrMsgId", false, "SVR_MSG_ID");
    }


    public PersonalFileInfoDao(DaoConfig config) {
        super(config);
    }

    public PersonalFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"PERSONAL_FILE_INFO\" (" +
                "\"FILE_ID\" TEXT,"  +// 0: fileId
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"FILE_TIME\" INTEGER,"  +// 2: fileTime
                "\"FROM_USER_ID\" TEXT,"  +// 3: fromUserId
                "\"TO_USER_ID\" TEXT,"  +// 4: toUserId
                "\"SVR_MSG_ID\" TEXT);"; // 5: svrMsgId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSONAL_FILE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonalFileInfo entity) {
        stmt.clearBindings();

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindLong(3, fileTime);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(6, svrMsgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonalFileInfo entity) {
        stmt.clearBindings();

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindLong(3, fileTime);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(6, svrMsgId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public PersonalFileInfo readEntity(Cursor cursor, int offset) {
        PersonalFileInfo entity = new PersonalFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fileTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // svrMsgId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PersonalFileInfo entity, int offset) {
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSvrMsgId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Void updateKeyAfterInsert(PersonalFileInfo entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(PersonalFileInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(PersonalFileInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
