/*
 * Maps OfficialAccountInfo objects to rows of the OFFICIAL_ACCOUNT_INFO table through greenDAO's
 * AbstractDao. The static helpers createTable and dropTable build the schema SQL. On a write,
 * AbstractDao calls bindValues to copy the eleven fields into statement parameters. On a read, it
 * calls readKey and readEntity to rebuild objects from cursor columns. Properties, the CREATE
 * TABLE text, both bindValues overloads and both readEntity forms share one column order, so
 * changing any one of them alone misaligns the rest. After an insert, updateKeyAfterInsert writes
 * the new row id back into the entity.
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
public class OfficialAccountInfoDao extends AbstractDao<OfficialAccountInfo, Long> {

    /**
     * Must match the quoted table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT_INFO";

    /**
     * Properties of entity OfficialAccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. Id is the only property flagged as the key, and it is stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OfficialAccountId = new Property(1, String.class, "officialAccountId", false, "OFFICIAL_ACCOUNT_ID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property HeadId = new Property(3, String.class, "headId", false, "HEAD_ID");
        public final static Property Focused = new Property(4, String.class, "focused", false, "FOCUSED");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property MessageSetting = new Property(6, String.class, "messageSetting", false, "MESSAGE_SETTING");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ShowType = new Property(8, String.class, "showType", false, "SHOW_TYPE");
        public final static Property Signature = new Property(9, String.class, "signature", false, "SIGNATURE");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
    }


    public OfficialAccountInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also hands the DaoSession to AbstractDao along with the table config.
     */
    public OfficialAccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, creating an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a new
        // row id from SQLite. All other columns are nullable: TEXT for the String fields and
        // INTEGER for timestamp.
        String sql = "CREATE TABLE " + constraint + "\"OFFICIAL_ACCOUNT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"OFFICIAL_ACCOUNT_ID\" TEXT,"  +// 1: officialAccountId
                "\"STATUS\" TEXT,"  +// 2: status
                "\"HEAD_ID\" TEXT,"  +// 3: headId
                "\"FOCUSED\" TEXT,"  +// 4: focused
                "\"NICK_NAME\" TEXT,"  +// 5: nickName
                "\"MESSAGE_SETTING\" TEXT,"  +// 6: messageSetting
                "\"TIMESTAMP\" INTEGER,"  +// 7: timestamp
                "\"SHOW_TYPE\" TEXT,"  +// 8: showType
                "\"SIGNATURE\" TEXT,"  +// 9: signature
                "\"USER_ID\" TEXT);"; // 10: userId
        // Database and SQLiteDatabase are unrelated types, so the check and the cast go through
        // Object to compile. An Android SQLiteDatabase runs the SQL through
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
        // With ifExists false, dropping a missing table raises an error; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFICIAL_ACCOUNT_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfficialAccountInfo entity) {
        // Clearing first stops a reused statement from carrying the previous entity's values into
        // parameters that this entity leaves unbound.
        stmt.clearBindings();

        // Parameters start at 1 while Property ordinals start at 0, so ordinal n binds at n + 1:
        // id (ordinal 0) binds at 1 and userId (ordinal 10) binds at 11. A null field is skipped,
        // which leaves its parameter NULL after clearBindings. For id, that lets the table assign
        // the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(2, officialAccountId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(4, headId);
        }

        String focused = entity.getFocused();
        if (focused != null) {
            stmt.bindString(5, focused);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }

        String messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindString(7, messageSetting);
        }

        // timestamp is the only non-key column bound as a long, which matches its INTEGER column.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(9, showType);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfficialAccountInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(2, officialAccountId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(4, headId);
        }

        String focused = entity.getFocused();
        if (focused != null) {
            stmt.bindString(5, focused);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }

        String messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindString(7, messageSetting);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(9, showType);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset. A NULL _id yields null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfficialAccountInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which is column order. With offset 2, id is
        // read from cursor column 2 and userId from column 12. Each isNull check turns a NULL
        // column into a null field instead of whatever getLong or getString would return.
        OfficialAccountInfo entity = new OfficialAccountInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // officialAccountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // focused
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageSetting
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // showType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signature
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialAccountInfo entity, int offset) {
        // Refills an existing object in place rather than creating one, using the same
        // column-to-field mapping as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOfficialAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFocused(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageSetting(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setShowType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSignature(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(OfficialAccountInfo entity, long rowId) {
        // Stores the row id that SQLite returned for the insert, so hasKey is true afterwards and
        // later updates or deletes can find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfficialAccountInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfficialAccountInfo entity) {
        // There is no null check here, so entity must not be null. A null id means the row has not
        // been given a key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as updateable.
        return true;
    }

}
