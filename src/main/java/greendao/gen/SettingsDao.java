/*
 * Maps Settings objects to the SETTINGS table for greenDAO's AbstractDao, keyed by the Long id in
 * column _id. createTable and dropTable issue the DDL. bindValues writes an entity into statement
 * parameters 1 to 11, converting noDisturb to 1 or 0. readKey and readEntity read a cursor row
 * starting at a column offset and convert noDisturb back. Every step depends on the ordinals in
 * Properties, so a new or reordered column needs matching edits in the CREATE statement, both
 * bindValues overloads, both readEntity methods and the Settings constructor.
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
public class SettingsDao extends AbstractDao<Settings, Long> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Ordinals run 0 to 10, so bind indexes run 1 to 11, and read positions are offset plus
         * ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommonSettings = new Property(1, String.class, "commonSettings", false, "COMMON_SETTINGS");
        public final static Property AllowChatRecordOnServer = new Property(2, Long.class, "allowChatRecordOnServer", false, "ALLOW_CHAT_RECORD_ON_SERVER");
        public final static Property AllowStrangerChatToMe = new Property(3, Long.class, "allowStrangerChatToMe", false, "ALLOW_STRANGER_CHAT_TO_ME");
        public final static Property CustomerSettings = new Property(4, String.class, "customerSettings", false, "CUSTOMER_SETTINGS");
        public final static Property FriendRule = new Property(5, Long.class, "friendRule", false, "FRIEND_RULE");
        public final static Property GroupRule = new Property(6, Long.class, "groupRule", false, "GROUP_RULE");
        public final static Property NoDisturb = new Property(7, Boolean.class, "noDisturb", false, "NO_DISTURB");
        public final static Property Timestamp = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Range = new Property(9, String.class, "range", false, "RANGE");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
    }


    public SettingsDao(DaoConfig config) {
        super(config);
    }

    public SettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "SETTINGS", which
        // leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"COMMON_SETTINGS\" TEXT,"  +// 1: commonSettings
                "\"ALLOW_CHAT_RECORD_ON_SERVER\" INTEGER,"  +// 2: allowChatRecordOnServer
                "\"ALLOW_STRANGER_CHAT_TO_ME\" INTEGER,"  +// 3: allowStrangerChatToMe
                "\"CUSTOMER_SETTINGS\" TEXT,"  +// 4: customerSettings
                "\"FRIEND_RULE\" INTEGER,"  +// 5: friendRule
                "\"GROUP_RULE\" INTEGER,"  +// 6: groupRule
                "\"NO_DISTURB\" INTEGER,"  +// 7: noDisturb
                "\"TIMESTAMP\" INTEGER,"  +// 8: timestamp
                "\"RANGE\" TEXT,"  +// 9: range
                "\"USER_ID\" TEXT);"; // 10: userId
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
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Settings entity) {
        // Clearing resets all eleven parameters to NULL, so every null field below is written as
        // NULL instead of a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns the next row id
            // on insert.
            stmt.bindLong(1, id);
        }

        String commonSettings = entity.getCommonSettings();
        if (commonSettings != null) {
            stmt.bindString(2, commonSettings);
        }

        Long allowChatRecordOnServer = entity.getAllowChatRecordOnServer();
        if (allowChatRecordOnServer != null) {
            // The Long values for parameters 3, 4, 6, 7 and 9 are bound unchanged; only noDisturb
            // is converted.
            stmt.bindLong(3, allowChatRecordOnServer);
        }

        Long allowStrangerChatToMe = entity.getAllowStrangerChatToMe();
        if (allowStrangerChatToMe != null) {
            stmt.bindLong(4, allowStrangerChatToMe);
        }

        String customerSettings = entity.getCustomerSettings();
        if (customerSettings != null) {
            stmt.bindString(5, customerSettings);
        }

        Long friendRule = entity.getFriendRule();
        if (friendRule != null) {
            stmt.bindLong(6, friendRule);
        }

        Long groupRule = entity.getGroupRule();
        if (groupRule != null) {
            stmt.bindLong(7, groupRule);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            // true binds 1 and false binds 0; a null noDisturb skips this line and the column
            // stays NULL.
            stmt.bindLong(8, noDisturb ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }

        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(10, range);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            // userId is the last column, ordinal 10, so its parameter index is 11.
            stmt.bindString(11, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Settings entity) {
        // Same eleven bindings as the DatabaseStatement overload, but for Android's
        // SQLiteStatement; the two must stay identical or rows will differ depending on which
        // statement type AbstractDao uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String commonSettings = entity.getCommonSettings();
        if (commonSettings != null) {
            stmt.bindString(2, commonSettings);
        }

        Long allowChatRecordOnServer = entity.getAllowChatRecordOnServer();
        if (allowChatRecordOnServer != null) {
            stmt.bindLong(3, allowChatRecordOnServer);
        }

        Long allowStrangerChatToMe = entity.getAllowStrangerChatToMe();
        if (allowStrangerChatToMe != null) {
            stmt.bindLong(4, allowStrangerChatToMe);
        }

        String customerSettings = entity.getCustomerSettings();
        if (customerSettings != null) {
            stmt.bindString(5, customerSettings);
        }

        Long friendRule = entity.getFriendRule();
        if (friendRule != null) {
            stmt.bindLong(6, friendRule);
        }

        Long groupRule = entity.getGroupRule();
        if (groupRule != null) {
            stmt.bindLong(7, groupRule);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindLong(8, noDisturb ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }

        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(10, range);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset; NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        // Each value comes from offset plus its ordinal. With offset 0, userId is column 10; with
        // offset 5, id is column 5 and userId column 15. The values are passed by position, so
        // their order must match the constructor.
        Settings entity = new Settings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // commonSettings
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // allowChatRecordOnServer
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // allowStrangerChatToMe
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customerSettings
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // friendRule
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // groupRule
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // noDisturb
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // range
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        // Refills an existing instance in place. All eleven fields are overwritten, and a NULL
        // column sets its field to null, so no value from before the refresh remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommonSettings(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAllowChatRecordOnServer(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAllowStrangerChatToMe(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCustomerSettings(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriendRule(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGroupRule(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // Applies the same rule as the other readEntity: nonzero gives true, 0 gives false, NULL
        // gives null.
        entity.setNoDisturb(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setRange(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(Settings entity, long rowId) {
        // Stores the row id that SQLite assigned on insert and returns it as the key, so later
        // updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Settings entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Settings entity) {
        // Needs a non-null entity, unlike getKey. It returns false for a Settings object that has
        // not been given an id, such as one made with the userId-only constructor.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true: every column has a setter, so the three-argument readEntity can refill an
        // existing instance.
        return true;
    }

}
