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
public class OfficialAccountInfoDao extends AbstractDao<OfficialAccountInfo, Void> {

    public static final String TABLENAME = "OFFICIAL_ACCOUNT_INFO";

    /**
     * Properties of entity OfficialAccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property OfficialAccountId = new Property(0, String.class, "officialAccountId", false, "OFFICIAL_ACCOUNT_ID");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property HeadId = new Property(2, String.class, "headId", false, "HEAD_ID");
        public final static Property Focused = new Property(3, String.class, "focused", false, "FOCUSED");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property MessageSetting = new Property(5, String.class, "messageSetting", false, "MESSAGE_SETTING");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ShowType = new Property(7, String.class, "showType", false, "SHOW_TYPE");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
    }


    public OfficialAccountInfoDao(DaoConfig config) {
        super(config);
    }

    public OfficialAccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"OFFICIAL_ACCOUNT_INFO\" (" +
                "\"OFFICIAL_ACCOUNT_ID\" TEXT,"  +// 0: officialAccountId
                "\"STATUS\" TEXT,"  +// 1: status
                "\"HEAD_ID\" TEXT,"  +// 2: headId
                "\"FOCUSED\" TEXT,"  +// 3: focused
                "\"NICK_NAME\" TEXT,"  +// 4: nickName
                "\"MESSAGE_SETTING\" TEXT,"  +// 5: messageSetting
                "\"TIMESTAMP\" INTEGER,"  +// 6: timestamp
                "\"SHOW_TYPE\" TEXT,"  +// 7: showType
                "\"SIGNATURE\" TEXT,"  +// 8: signature
                "\"USER_ID\" TEXT);"; // 9: userId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFICIAL_ACCOUNT_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfficialAccountInfo entity) {
        stmt.clearBindings();

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(1, officialAccountId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(3, headId);
        }

        String focused = entity.getFocused();
        if (focused != null) {
            stmt.bindString(4, focused);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        String messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindString(6, messageSetting);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(8, showType);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfficialAccountInfo entity) {
        stmt.clearBindings();

        String officialAccountId = entity.getOfficialAccountId();
        if (officialAccountId != null) {
            stmt.bindString(1, officialAccountId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(3, headId);
        }

        String focused = entity.getFocused();
        if (focused != null) {
            stmt.bindString(4, focused);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        String messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindString(6, messageSetting);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }

        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(8, showType);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public OfficialAccountInfo readEntity(Cursor cursor, int offset) {
        OfficialAccountInfo entity = new OfficialAccountInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // officialAccountId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // focused
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messageSetting
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialAccountInfo entity, int offset) {
        entity.setOfficialAccountId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFocused(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageSetting(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setShowType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Void updateKeyAfterInsert(OfficialAccountInfo entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(OfficialAccountInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(OfficialAccountInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
