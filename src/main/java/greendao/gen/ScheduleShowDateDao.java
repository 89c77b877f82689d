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
public class ScheduleShowDateDao extends AbstractDao<ScheduleShowDate, Void> {

    public static final String TABLENAME = "SCHEDULE_SHOW_DATE";

    /**
     * Properties of entity ScheduleShowDate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property SvrId = new Property(1, String.class, "svrId", false, "SVR_ID");
        public final static Property ShowDate = new Property(2, String.class, "showDate", false, "SHOW_DATE");
    }


    public ScheduleShowDateDao(DaoConfig config) {
        super(config);
    }

    public ScheduleShowDateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SCHEDULE_SHOW_DATE\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"SVR_ID\" TEXT,"  +// 1: svrId
                "\"SHOW_DATE\" TEXT);"; // 2: showDate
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_SHOW_DATE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleShowDate entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(2, svrId);
        }

        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(3, showDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleShowDate entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(2, svrId);
        }

        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(3, showDate);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public ScheduleShowDate readEntity(Cursor cursor, int offset) {
        ScheduleShowDate entity = new ScheduleShowDate( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // svrId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // showDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleShowDate entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSvrId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Void updateKeyAfterInsert(ScheduleShowDate entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(ScheduleShowDate entity) {
        return null;
    }

    @Override
    public boolean hasKey(ScheduleShowDate entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
