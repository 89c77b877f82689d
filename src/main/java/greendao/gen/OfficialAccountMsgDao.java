/*
 * Maps OfficialAccountMsg objects to rows of the OFFICIAL_ACCOUNT_MSG table through greenDAO's
 * AbstractDao. The static helpers createTable and dropTable issue the schema SQL. AbstractDao
 * calls bindValues to turn an entity into the fifteen parameters of an insert or update statement,
 * and calls readKey and readEntity to rebuild entities from query cursors. The column order
 * declared in Properties is also the order of the CREATE TABLE text, of the bind positions and of
 * the cursor reads, so all of them must change together. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity.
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
public class OfficialAccountMsgDao extends AbstractDao<OfficialAccountMsg, Long> {

    /**
     * Must match the quoted table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT_MSG";

    /**
     * Properties of entity OfficialAccountMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. Id is the only property flagged as the key, and it maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property SvrMsgId = new Property(4, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property ShowType = new Property(5, String.class, "showType", false, "SHOW_TYPE");
        public final static Property SendId = new Property(6, String.class, "sendId", false, "SEND_ID");
        public final static Property OfficialAccountId = new Property(7, String.class, "officialAccountId", false, "OFFICIAL_ACCOUNT_ID");
        public final static Property MsgType = new Property(8, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Msg = new Property(9, String.class, "msg", false, "MSG");
        public final static Property FromUserId = new Property(10, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FromType = new Property(11, String.class, "fromType", false, "FROM_TYPE");
        public final static Property Meta = new Property(12, String.class, "meta", false, "META");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property Index = new Property(14, String.class, "index", false, "INDEX");
    }


    public OfficialAccountMsgDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also hands the DaoSession to AbstractDao along with the table config.
     */
    public OfficialAccountMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing. With false, running it on an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id receives a fresh
        // row id from SQLite. Every other column is nullable. The quotes around each identifier
        // let the last column use the keyword INDEX as its name.
        String sql = "CREATE TABLE " + constraint + "\"OFFICIAL_ACCOUNT_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"TITLE\" TEXT,"  +// 2: title
                "\"TIMESTAMP\" INTEGER,"  +// 3: timestamp
                "\"SVR_MSG_ID\" TEXT,"  +// 4: svrMsgId
                "\"SHOW_TYPE\" TEXT,"  +// 5: showType
                "\"SEND_ID\" TEXT,"  +// 6: sendId
                "\"OFFICIAL_ACCOUNT_ID\" TEXT,"  +// 7: officialAccountId
                "\"MSG_TYPE\" TEXT,"  +// 8: msgType
                "\"MSG\" TEXT,"  +// 9: msg
                "\"FROM_USER_ID\" TEXT,"  +// 10: fromUserId
                "\"FROM_TYPE\" TEXT,"  +// 11: fromType
                "\"META\" TEXT,"  +// 12: meta
                "\"STATUS\" TEXT,"  +// 13: status
                "\"INDEX\" TEXT);"; // 14: index
        // Database and SQLiteDatabase are unrelated types, so the instanceof check and the cast go
        // through Object to compile. An Android SQLiteDatabase runs the SQL through
        // NBSSQLiteInstrumentation.execSQL, and any other Database runs it through its own
        // execSQL.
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
        // With ifExists false, dropping a table that does not exist raises an error; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFICIAL_ACCOUNT_MSG\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfficialAccountMsg entity) {
        // Clearing first matters because statements can be reused: without it, a field that is
        // null here would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        // Parameters start at 1 while Property ordinals start at 0, so ordinal n binds at n + 1.
        // For example, timestamp (ordinal 3) binds at 4 and index (ordinal 14) binds at 15. Each
        // null field is skipped and its parameter stays NULL. For id, that lets the table assign a
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        // timestamp is the only non-key field bound with bindLong, which matches its INTEGER
        // column. All other non-key fields are bound as strings.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(5, svrMsgId);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(6, showType);
        }

        String sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindString(7, sendId);
        }

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(8, officialAccountId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(9, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(11, fromUserId);
        }

        String fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindString(12, fromType);
        }

        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(13, meta);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }

        // Last parameter, at position 15. It must stay in step with the fifteen columns of
        // createTable.
        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(15, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfficialAccountMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(5, svrMsgId);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(6, showType);
        }

        String sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindString(7, sendId);
        }

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(8, officialAccountId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(9, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(11, fromUserId);
        }

        String fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindString(12, fromType);
        }

        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(13, meta);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(15, index);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset. A NULL _id yields null instead of a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfficialAccountMsg readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which is column order. With offset 1, id is
        // read from cursor column 1 and index from column 15. Each isNull check maps a NULL column
        // to a null field instead of the value getLong or getString would produce.
        OfficialAccountMsg entity = new OfficialAccountMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // svrMsgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // showType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // officialAccountId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromUserId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // meta
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialAccountMsg entity, int offset) {
        // Refills an existing object in place rather than creating one, using the same
        // column-to-field mapping and offset rule as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSvrMsgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShowType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfficialAccountId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMeta(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIndex(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(OfficialAccountMsg entity, long rowId) {
        // Stores the row id that SQLite returned for the insert, so hasKey becomes true and later
        // updates or deletes target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfficialAccountMsg entity) {
        // Returns null for a null entity as well as for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfficialAccountMsg entity) {
        // entity must not be null here, since nothing checks it. A null id means the message has
        // no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as updateable.
        return true;
    }

}
