/*
 * Maps Verification objects to rows of the VERIFICATION table through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable build SQL text and run it, sending a plain
 * SQLiteDatabase through an instrumentation helper. The bindValues pair writes the twelve fields
 * into statement parameters 1 to 12. The readEntity pair and readKey read them back from cursor
 * columns offset to offset+11. Both directions rely on one column order, the ordinals in
 * Properties, so adding or moving a column means changing the table SQL, both bindValues, both
 * readEntity and the Verification constructor together.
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
public class VerificationDao extends AbstractDao<Verification, Long> {

    public static final String TABLENAME = "VERIFICATION";

    /**
     * Properties of entity Verification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and parameter 1; the true flag marks the
         * primary key, kept in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ext = new Property(1, String.class, "ext", false, "EXT");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property SvrMsgId = new Property(3, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property SrcUserName = new Property(5, String.class, "srcUserName", false, "SRC_USER_NAME");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property SrcUserId = new Property(7, String.class, "srcUserId", false, "SRC_USER_ID");
        public final static Property SrcFriendGroupId = new Property(8, String.class, "srcFriendGroupId", false, "SRC_FRIEND_GROUP_ID");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Uuid = new Property(10, String.class, "uuid", false, "UUID");
        /**
         * INDEX is a SQL keyword, so every statement here writes the column name in double quotes.
         */
        public final static Property Index = new Property(11, String.class, "index", false, "INDEX");
    }


    public VerificationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes daoSession on to AbstractDao along with the config.
     */
    public VerificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any used before, so ids
        // of deleted rows are not reused; every other column is nullable, with Long fields as
        // INTEGER and String fields as TEXT.
        String sql = "CREATE TABLE " + constraint + "\"VERIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"EXT\" TEXT,"  +// 1: ext
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"SVR_MSG_ID\" TEXT,"  +// 3: svrMsgId
                "\"STATUS\" TEXT,"  +// 4: status
                "\"SRC_USER_NAME\" TEXT,"  +// 5: srcUserName
                "\"TIMESTAMP\" INTEGER,"  +// 6: timestamp
                "\"SRC_USER_ID\" TEXT,"  +// 7: srcUserId
                "\"SRC_FRIEND_GROUP_ID\" TEXT,"  +// 8: srcFriendGroupId
                "\"REMARK\" TEXT,"  +// 9: remark
                "\"UUID\" TEXT,"  +// 10: uuid
                "\"INDEX\" TEXT);"; // 11: index
        // A plain SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL so the statement is
        // recorded, anything else through Database.execSQL; the cast through Object lets the
        // compiler accept the instanceof test between these types.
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
        // With ifExists false, dropping a missing table makes execSQL fail; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERIFICATION\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Verification entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL;
        // without it a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite picks a new row id.
            stmt.bindLong(1, id);
        }

        String ext = entity.getExt();
        if (ext != null) {
            // Parameter number is the Properties ordinal plus one: ext has ordinal 1 and binds to
            // 2, index has ordinal 11 and binds to 12.
            stmt.bindString(2, ext);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(4, svrMsgId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String srcUserName = entity.getSrcUserName();
        if (srcUserName != null) {
            stmt.bindString(6, srcUserName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // A null timestamp stays NULL in the row instead of being bound as 0.
            stmt.bindLong(7, timestamp);
        }

        String srcUserId = entity.getSrcUserId();
        if (srcUserId != null) {
            stmt.bindString(8, srcUserId);
        }

        String srcFriendGroupId = entity.getSrcFriendGroupId();
        if (srcFriendGroupId != null) {
            stmt.bindString(9, srcFriendGroupId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(11, uuid);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(12, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Verification entity) {
        // Same bindings for Android's SQLiteStatement as the DatabaseStatement overload above; the
        // two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(2, ext);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(4, svrMsgId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String srcUserName = entity.getSrcUserName();
        if (srcUserName != null) {
            stmt.bindString(6, srcUserName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }

        String srcUserId = entity.getSrcUserId();
        if (srcUserId != null) {
            stmt.bindString(8, srcUserId);
        }

        String srcFriendGroupId = entity.getSrcFriendGroupId();
        if (srcFriendGroupId != null) {
            stmt.bindString(9, srcFriendGroupId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(11, uuid);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(12, index);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row and the key is the first of them;
        // a NULL column gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Verification readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the ordinal, so with offset 5, where the first five
        // columns belong to another table, uuid comes from column 15; isNull is tested first
        // because getLong would not give null for a NULL column.
        Verification entity = new Verification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ext
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // svrMsgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // srcUserName
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // srcUserId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // srcFriendGroupId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uuid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Verification entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null when its column
        // is NULL, so no earlier value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSvrMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSrcUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSrcFriendGroupId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIndex(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Verification entity, long rowId) {
        // Copies the row id the insert returned into the entity, so hasKey turns true and later
        // updates or deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Verification entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Verification entity) {
        // Unlike getKey this reads entity directly, so entity must not be null; a row counts as
        // keyed only once id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows and refresh existing Verification instances
        // from the table.
        return true;
    }

}
