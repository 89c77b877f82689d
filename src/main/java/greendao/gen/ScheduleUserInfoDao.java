/*
 * Maps ScheduleUserInfo objects to the SCHEDULE_USER_INFO table for greenDAO's AbstractDao, keyed
 * by the Long id in column _id. bindValues turns an entity into statement parameters 1 to 5,
 * converting the Boolean status to 1 or 0. readKey and readEntity read a cursor row starting at a
 * column offset and turn status back into a Boolean. All of them follow the ordinals in
 * Properties, so the column list, the bind indexes and the read offsets must change together.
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
public class ScheduleUserInfoDao extends AbstractDao<ScheduleUserInfo, Long> {

    public static final String TABLENAME = "SCHEDULE_USER_INFO";

    /**
     * Properties of entity ScheduleUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * statement parameter indexes are the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromUserid = new Property(1, String.class, "fromUserid", false, "FROM_USERID");
        public final static Property Status = new Property(2, Boolean.class, "status", false, "STATUS");
        public final static Property SvrId = new Property(3, String.class, "svrId", false, "SVR_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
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
        // With ifNotExists true, an existing table is left alone instead of making CREATE TABLE
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SCHEDULE_USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FROM_USERID\" TEXT,"  +// 1: fromUserid
                "\"STATUS\" INTEGER,"  +// 2: status
                "\"SVR_ID\" TEXT,"  +// 3: svrId
                "\"USER_ID\" TEXT);"; // 4: userId
        // A Database object that is also an Android SQLiteDatabase executes through
        // NBSSQLiteInstrumentation.execSQL; any other Database executes directly.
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
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_USER_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleUserInfo entity) {
        // Clearing resets all five parameters to NULL, so a null field is written as NULL rather
        // than as a value left from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so the AUTOINCREMENT key picks the next row id on insert.
            stmt.bindLong(1, id);
        }

        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(2, fromUserid);
        }

        Boolean status = entity.getStatus();
        if (status != null) {
            // true binds 1 and false binds 0; a null status skips this line and the column stays
            // NULL.
            stmt.bindLong(3, status ? 1L: 0L);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(4, svrId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleUserInfo entity) {
        // Duplicate of the DatabaseStatement overload for Android's SQLiteStatement; both must
        // bind the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(2, fromUserid);
        }

        Boolean status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status ? 1L: 0L);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(4, svrId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleUserInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 2 the id is column 2 and userId
        // is column 6.
        ScheduleUserInfo entity = new ScheduleUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromUserid
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // svrId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleUserInfo entity, int offset) {
        // Overwrites every field of the given instance, setting it to null where the column is
        // NULL, so stale values cannot survive a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSvrId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleUserInfo entity, long rowId) {
        // Stores the row id that SQLite assigned on insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleUserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleUserInfo entity) {
        // Needs a non-null entity, unlike getKey. It is false for an entity that has not been
        // given an id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
