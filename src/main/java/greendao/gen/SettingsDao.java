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
public class SettingsDao extends AbstractDao<Settings, Void> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CommonSettings = new Property(0, String.class, "commonSettings", false, "COMMON_SETTINGS");
        public final static Property AllowChatRecordOnServer = new Property(1, Long.class, "allowChatRecordOnServer", false, "ALLOW_CHAT_RECORD_ON_SERVER");
        public final static Property AllowStrangerChatToMe = new Property(2, Long.class, "allowStrangerChatToMe", false, "ALLOW_STRANGER_CHAT_TO_ME");
        public final static Property CustomerSettings = new Property(3, String.class, "customerSettings", false, "CUSTOMER_SETTINGS");
        public final static Property FriendRule = new Property(4, Long.class, "friendRule", false, "FRIEND_RULE");
        public final static Property GroupRule = new Property(5, Long.class, "groupRule", false, "GROUP_RULE");
        public final static Property NoDisturb = new Property(6, String.class, "noDisturb", false, "NO_DISTURB");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Range = new Property(8, String.class, "range", false, "RANGE");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SETTINGS\" (" +
                "\"COMMON_SETTINGS\" TEXT,"  +// 0: commonSettings
                "\"ALLOW_CHAT_RECORD_ON_SERVER\" INTEGER,"  +// 1: allowChatRecordOnServer
                "\"ALLOW_STRANGER_CHAT_TO_ME\" INTEGER,"  +// 2: allowStrangerChatToMe
                "\"CUSTOMER_SETTINGS\" TEXT,"  +// 3: customerSettings
                "\"FRIEND_RULE\" INTEGER,"  +// 4: friendRule
                "\"GROUP_RULE\" INTEGER,"  +// 5: groupRule
                "\"NO_DISTURB\" TEXT,"  +// 6: noDisturb
                "\"TIMESTAMP\" INTEGER,"  +// 7: timestamp
                "\"RANGE\" TEXT);"; // 8: range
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Settings entity) {
        stmt.clearBindings();

        String commonSettings = entity.getCommonSettings();
        if (commonSettings != null) {
            stmt.bindString(1, commonSettings);
        }

        Long allowChatRecordOnServer = entity.getAllowChatRecordOnServer();
        if (allowChatRecordOnServer != null) {
            stmt.bindLong(2, allowChatRecordOnServer);
        }

        Long allowStrangerChatToMe = entity.getAllowStrangerChatToMe();
        if (allowStrangerChatToMe != null) {
            stmt.bindLong(3, allowStrangerChatToMe);
        }

        String customerSettings = entity.getCustomerSettings();
        if (customerSettings != null) {
            stmt.bindString(4, customerSettings);
        }

        Long friendRule = entity.getFriendRule();
        if (friendRule != null) {
            stmt.bindLong(5, friendRule);
        }

        Long groupRule = entity.getGroupRule();
        if (groupRule != null) {
            stmt.bindLong(6, groupRule);
        }

        String noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindString(7, noDisturb);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(9, range);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Settings entity) {
        stmt.clearBindings();

        String commonSettings = entity.getCommonSettings();
        if (commonSettings != null) {
            stmt.bindString(1, commonSettings);
        }

        Long allowChatRecordOnServer = entity.getAllowChatRecordOnServer();
        if (allowChatRecordOnServer != null) {
            stmt.bindLong(2, allowChatRecordOnServer);
        }

        Long allowStrangerChatToMe = entity.getAllowStrangerChatToMe();
        if (allowStrangerChatToMe != null) {
            stmt.bindLong(3, allowStrangerChatToMe);
        }

        String customerSettings = entity.getCustomerSettings();
        if (customerSettings != null) {
            stmt.bindString(4, customerSettings);
        }

        Long friendRule = entity.getFriendRule();
        if (friendRule != null) {
            stmt.bindLong(5, friendRule);
        }

        Long groupRule = entity.getGroupRule();
        if (groupRule != null) {
            stmt.bindLong(6, groupRule);
        }

        String noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindString(7, noDisturb);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(9, range);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        Settings entity = new Settings( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // commonSettings
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // allowChatRecordOnServer
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // allowStrangerChatToMe
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customerSettings
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // friendRule
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // groupRule
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noDisturb
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // range
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        entity.setCommonSettings(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAllowChatRecordOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAllowStrangerChatToMe(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCustomerSettings(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriendRule(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGroupRule(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNoDisturb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRange(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Void updateKeyAfterInsert(Settings entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Settings entity) {
        return null;
    }

    @Override
    public boolean hasKey(Settings entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
