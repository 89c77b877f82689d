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
public class AccountDao extends AbstractDao<Account, Void> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property UserNickName = new Property(1, String.class, "userNickName", false, "USER_NICK_NAME");
        public final static Property UserHeadId = new Property(2, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property UserHeadType = new Property(3, Long.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property LastAction = new Property(4, Long.class, "lastAction", false, "LAST_ACTION");
        public final static Property UserName = new Property(5, String.class, "userName", false, "USER_NAME");
        public final static Property LastToken = new Property(6, String.class, "lastToken", false, "LAST_TOKEN");
        public final static Property Password = new Property(7, String.class, "password", false, "PASSWORD");
        public final static Property ChannelId = new Property(8, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property PendantType = new Property(9, String.class, "pendantType", false, "PENDANT_TYPE");
        public final static Property UserAvatarUrl = new Property(10, String.class, "userAvatarUrl", false, "USER_AVATAR_URL");
        public final static Property TmNum = new Property(11, Integer.class, "tmNum", false, "TM_NUM");
        public final static Property Timestamp = new Property(12, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Role = new Property(13, Long.class, "role", false, "ROLE");
        public final static Property LastLoginTime = new Property(14, Long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Domain = new Property(15, String.class, "domain", false, "DOMAIN");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"USER_NICK_NAME\" TEXT,"  +// 1: userNickName
                "\"USER_HEAD_ID\" TEXT,"  +// 2: userHeadId
                "\"USER_HEAD_TYPE\" INTEGER,"  +// 3: userHeadType
                "\"LAST_ACTION\" INTEGER,"  +// 4: lastAction
                "\"USER_NAME\" TEXT,"  +// 5: userName
                "\"LAST_TOKEN\" TEXT,"  +// 6: lastToken
                "\"PASSWORD\" TEXT,"  +// 7: password
                "\"CHANNEL_ID\" TEXT,"  +// 8: channelId
                "\"PENDANT_TYPE\" TEXT,"  +// 9: pendantType
                "\"USER_AVATAR_URL\" TEXT,"  +// 10: userAvatarUrl
                "\"TM_NUM\" INTEGER,"  +// 11: tmNum
                "\"TIMESTAMP\" INTEGER,"  +// 12: timestamp
                "\"ROLE\" INTEGER,"  +// 13: role
                "\"LAST_LOGIN_TIME\" INTEGER,"  +// 14: lastLoginTime
                "\"DOMAIN\" TEXT);"; // 15: domain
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(2, userNickName);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(3, userHeadId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(4, userHeadType);
        }

        Long lastAction = entity.getLastAction();
        if (lastAction != null) {
            stmt.bindLong(5, lastAction);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }

        String lastToken = entity.getLastToken();
        if (lastToken != null) {
            stmt.bindString(7, lastToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(8, password);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(9, channelId);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(10, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(11, userAvatarUrl);
        }

        Integer tmNum = entity.getTmNum();
        if (tmNum != null) {
            stmt.bindLong(12, tmNum);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(13, timestamp);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(14, role);
        }

        Long lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindLong(15, lastLoginTime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(16, domain);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(2, userNickName);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(3, userHeadId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(4, userHeadType);
        }

        Long lastAction = entity.getLastAction();
        if (lastAction != null) {
            stmt.bindLong(5, lastAction);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }

        String lastToken = entity.getLastToken();
        if (lastToken != null) {
            stmt.bindString(7, lastToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(8, password);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(9, channelId);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(10, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(11, userAvatarUrl);
        }

        Integer tmNum = entity.getTmNum();
        if (tmNum != null) {
            stmt.bindLong(12, tmNum);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(13, timestamp);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(14, role);
        }

        Long lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindLong(15, lastLoginTime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(16, domain);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userHeadId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userHeadType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastAction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastToken
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // password
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channelId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pendantType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userAvatarUrl
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // tmNum
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // timestamp
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // role
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // lastLoginTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // domain
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserHeadId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserHeadType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastAction(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChannelId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPendantType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserAvatarUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTmNum(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTimestamp(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRole(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setLastLoginTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDomain(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    @Override
    protected final Void updateKeyAfterInsert(Account entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Account entity) {
        return null;
    }

    @Override
    public boolean hasKey(Account entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
