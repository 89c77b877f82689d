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
public class ScheduleUserInfoDao extends AbstractDao<ScheduleUserInfo, Void> {

    public static final String TABLENAME = "SCHEDULE_USER_INFO";

    /**
     * Properties of entity ScheduleUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FromUserid = new Property(0, String.class, "fromUserid", false, "FROM_USERID");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property SvrId = new Property(2, String.class, "svrId", false, "SVR_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public ScheduleUserInfoDao(DaoConfig config) {
        super(config);
    }

    public ScheduleUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SCHEDULE_USER_INFO\" (" +
                "\"FROM_USERID\" TEXT,"  +// 0: fromUserid
                "\"STATUS\" TEXT,"  +// 1: status
                "\"SVR_ID\" TEXT,"  +// 2: svrId
                "\"USER_ID\" TEXT);"; // 3: userId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_USER_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleUserInfo entity) {
        stmt.clearBindings();

        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(1, fromUserid);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(3, svrId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleUserInfo entity) {
        stmt.clearBindings();

        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(1, fromUserid);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(3, svrId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public ScheduleUserInfo readEntity(Cursor cursor, int offset) {
        ScheduleUserInfo entity = new ScheduleUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fromUserid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // svrId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleUserInfo entity, int offset) {
        entity.setFromUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSvrId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Void updateKeyAfterInsert(ScheduleUserInfo entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(ScheduleUserInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(ScheduleUserInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
