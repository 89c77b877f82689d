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
public class UserLoginRecordDao extends AbstractDao<UserLoginRecord, Void> {

    public static final String TABLENAME = "USER_LOGIN_RECORD";

    /**
     * Properties of entity UserLoginRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LoginName = new Property(0, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    }


    public UserLoginRecordDao(DaoConfig config) {
        super(config);
    }

    public UserLoginRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"USER_LOGIN_RECORD\" (" +
                "\"LOGIN_NAME\" TEXT,"  +// 0: loginName
                "\"USER_ID\" TEXT);"; // 1: userId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOGIN_RECORD\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLoginRecord entity) {
        stmt.clearBindings();

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(1, loginName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLoginRecord entity) {
        stmt.clearBindings();

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(1, loginName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public UserLoginRecord readEntity(Cursor cursor, int offset) {
        UserLoginRecord entity = new UserLoginRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // loginName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserLoginRecord entity, int offset) {
        entity.setLoginName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Void updateKeyAfterInsert(UserLoginRecord entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(UserLoginRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserLoginRecord entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
