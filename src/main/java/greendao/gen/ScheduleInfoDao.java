/*
 * Persists ScheduleInfo objects in the SCHEDULE_INFO table through greenDAO's AbstractDao, which
 * owns the queries and calls back here to convert values. createTable and dropTable build and run
 * DDL, and the two bindValues overloads copy thirteen fields into statement parameters 1 to 13.
 * readKey and the two readEntity methods read them back from cursor columns offset to offset+12.
 * Every path follows one column order, in which endTime precedes startTime, so a Properties
 * ordinal n means parameter n+1 and cursor column offset+n.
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
 * The Long type parameter is the key type, the _id value that getKey and readKey return.
 */
@NBSInstrumented
public class ScheduleInfoDao extends AbstractDao<ScheduleInfo, Long> {

    /**
     * The same string appears literally in createTable and dropTable; rename all three together.
     */
    public static final String TABLENAME = "SCHEDULE_INFO";

    /**
     * Properties of entity ScheduleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Column names are the field names in upper snake case except Id, which maps to _id. Long
         * properties are INTEGER columns and String properties TEXT columns in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SvrId = new Property(1, String.class, "svrId", false, "SVR_ID");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Creator = new Property(8, String.class, "creator", false, "CREATOR");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property RemindType = new Property(10, String.class, "remindType", false, "REMIND_TYPE");
        public final static Property ShowStartTime = new Property(11, String.class, "showStartTime", false, "SHOW_START_TIME");
        public final static Property ShowEndTime = new Property(12, String.class, "showEndTime", false, "SHOW_END_TIME");
    }


    /**
     * Both constructors pass the DaoConfig to AbstractDao; the one taking a DaoSession also hands
     * that session to the base class.
     */
    public ScheduleInfoDao(DaoConfig config) {
        super(config);
    }

    public ScheduleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, harmless on a second run; false fails
        // if the table exists. AUTOINCREMENT on _id keeps SQLite from reusing the ids of deleted
        // rows, and every other column is nullable.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SCHEDULE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"SVR_ID\" TEXT,"  +// 1: svrId
                "\"END_TIME\" INTEGER,"  +// 2: endTime
                "\"START_TIME\" INTEGER,"  +// 3: startTime
                "\"CONTENT\" TEXT,"  +// 4: content
                "\"USER_ID\" TEXT,"  +// 5: userId
                "\"TITLE\" TEXT,"  +// 6: title
                "\"CREATE_TIME\" INTEGER,"  +// 7: createTime
                "\"CREATOR\" TEXT,"  +// 8: creator
                "\"STATUS\" TEXT,"  +// 9: status
                "\"REMIND_TYPE\" TEXT,"  +// 10: remindType
                "\"SHOW_START_TIME\" TEXT,"  +// 11: showStartTime
                "\"SHOW_END_TIME\" TEXT);"; // 12: showEndTime
        // Only a db that is an SQLiteDatabase instance is sent to
        // NBSSQLiteInstrumentation.execSQL; any other Database runs the SQL itself. The (Object)
        // cast is needed for the instanceof check to compile against the final SQLiteDatabase
        // class.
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
        // Drops the table and every row in it; with ifExists false an absent table raises an
        // SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * clearBindings resets all thirteen parameters to NULL first, so a skipped null field stores
     * NULL instead of a value left from the previous entity on a reused statement. The index is
     * the ordinal plus one: svrId (1) binds to 2 and showEndTime (12) to 13. An entity with a null
     * id leaves parameter 1 NULL, so on insert SQLite generates the _id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(2, svrId);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(9, creator);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }

        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(11, remindType);
        }

        String showStartTime = entity.getShowStartTime();
        if (showStartTime != null) {
            stmt.bindString(12, showStartTime);
        }

        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(13, showEndTime);
        }
    }

    /**
     * Same mapping for android's SQLiteStatement; every index and null check must match the
     * DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String svrId = entity.getSvrId();
        if (svrId != null) {
            stmt.bindString(2, svrId);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(9, creator);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }

        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(11, remindType);
        }

        String showStartTime = entity.getShowStartTime();
        if (showStartTime != null) {
            stmt.bindString(12, showStartTime);
        }

        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(13, showEndTime);
        }
    }

    /**
     * Takes the key from offset + 0 alone, returning null for a NULL _id, without building the
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads columns offset through offset+12 straight into the constructor in column order,
     * checking isNull before each read so NULL stays null. With offset 13, title comes from column
     * 19 and showEndTime from column 25.
     */
    @Override
    public ScheduleInfo readEntity(Cursor cursor, int offset) {
        ScheduleInfo entity = new ScheduleInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // svrId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // creator
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remindType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // showStartTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // showEndTime
        );
        return entity;
    }

    /**
     * Refills an existing instance from the same positions, replacing all thirteen fields, id
     * included, so no field keeps a stale value.
     */
    @Override
    public void readEntity(Cursor cursor, ScheduleInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvrId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemindType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShowStartTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShowEndTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /**
     * Invoked after insert with the rowid SQLite produced. Setting id ties the object to its row
     * so later updates and deletes by key reach it, and the rowid is returned boxed as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one never inserted.
     */
    @Override
    public Long getKey(ScheduleInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId directly, so a null entity throws NullPointerException; a non-null id counts as
     * having a key.
     */
    @Override
    public boolean hasKey(ScheduleInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Reports to AbstractDao that ScheduleInfo objects can be modified in place, as
     * updateKeyAfterInsert does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
