/*
 * Maps Account objects to rows of the ACCOUNT SQLite table for greenDAO's AbstractDao, which calls
 * the overridden methods when it inserts, loads and updates rows. On writes, bindValues copies the
 * 18 fields into statement parameters 1 to 18. On reads, readEntity takes the same fields from
 * cursor columns offset+0 to offset+17. createTable fixes that column order and Properties records
 * it as ordinals 0 to 17, so all four must list columns identically or values land in the wrong
 * columns. After an insert, updateKeyAfterInsert puts the new row id on the entity so that getKey
 * and hasKey see it.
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
 * DAO for Account keyed by the Long value in column _id.
 */
@NBSInstrumented
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * Must match the table name written into the SQL of createTable and dropTable; change all
     * three together.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and is the only one whose column
         * is _id rather than an upper-case form of the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserNickName = new Property(2, String.class, "userNickName", false, "USER_NICK_NAME");
        public final static Property UserHeadId = new Property(3, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property UserHeadType = new Property(4, Long.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property LastAction = new Property(5, Long.class, "lastAction", false, "LAST_ACTION");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property LastToken = new Property(7, String.class, "lastToken", false, "LAST_TOKEN");
        public final static Property Password = new Property(8, String.class, "password", false, "PASSWORD");
        public final static Property ChannelId = new Property(9, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property PendantType = new Property(10, String.class, "pendantType", false, "PENDANT_TYPE");
        public final static Property UserAvatarUrl = new Property(11, String.class, "userAvatarUrl", false, "USER_AVATAR_URL");
        /**
         * Declared Integer.class while the other numeric properties are Long, which is why
         * bindValues widens it and readEntity reads it with getInt.
         */
        public final static Property TmNum = new Property(12, Integer.class, "tmNum", false, "TM_NUM");
        public final static Property Timestamp = new Property(13, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Role = new Property(14, Long.class, "role", false, "ROLE");
        public final static Property LastLoginTime = new Property(15, Long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Domain = new Property(16, String.class, "domain", false, "DOMAIN");
        public final static Property UserSignature = new Property(17, String.class, "userSignature", false, "USER_SIGNATURE");
    }


    /**
     * Builds the DAO without a session, so only the config is passed to the base class.
     */
    public AccountDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class along with the config.
     */
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "ACCOUNT" (...), so a
        // repeat call on an existing table does nothing; with false SQLite rejects the statement
        // once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the row id when an insert
        // leaves _id NULL, which is the case when bindValues skips a null id.
        String sql = "CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"USER_NICK_NAME\" TEXT,"  +// 2: userNickName
                "\"USER_HEAD_ID\" TEXT,"  +// 3: userHeadId
                "\"USER_HEAD_TYPE\" INTEGER,"  +// 4: userHeadType
                "\"LAST_ACTION\" INTEGER,"  +// 5: lastAction
                "\"USER_NAME\" TEXT,"  +// 6: userName
                "\"LAST_TOKEN\" TEXT,"  +// 7: lastToken
                "\"PASSWORD\" TEXT,"  +// 8: password
                "\"CHANNEL_ID\" TEXT,"  +// 9: channelId
                "\"PENDANT_TYPE\" TEXT,"  +// 10: pendantType
                "\"USER_AVATAR_URL\" TEXT,"  +// 11: userAvatarUrl
                "\"TM_NUM\" INTEGER,"  +// 12: tmNum
                "\"TIMESTAMP\" INTEGER,"  +// 13: timestamp
                "\"ROLE\" INTEGER,"  +// 14: role
                "\"LAST_LOGIN_TIME\" INTEGER,"  +// 15: lastLoginTime
                "\"DOMAIN\" TEXT,"  +// 16: domain
                "\"USER_SIGNATURE\" TEXT);"; // 17: userSignature
        // A plain SQLiteDatabase runs the SQL through the instrumentation helper, and any other
        // Database implementation runs it itself. The cast through Object lets the instanceof test
        // and cast compile against the unrelated Database type.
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
        // With ifExists false, dropping a table that is not there makes SQLite raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Parameter n holds property ordinal n-1; for example userId (ordinal 1) goes to parameter 2
     * and userSignature (ordinal 17) goes to parameter 18. This must stay identical to the
     * SQLiteStatement overload.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing resets every parameter to NULL first. A field skipped below because it is null
        // is then written as NULL, and a reused statement does not keep the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so _id is NULL and SQLite generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(3, userNickName);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(4, userHeadId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(5, userHeadType);
        }

        Long lastAction = entity.getLastAction();
        if (lastAction != null) {
            stmt.bindLong(6, lastAction);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        String lastToken = entity.getLastToken();
        if (lastToken != null) {
            stmt.bindString(8, lastToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(9, password);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(10, channelId);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(11, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(12, userAvatarUrl);
        }

        Integer tmNum = entity.getTmNum();
        if (tmNum != null) {
            // tmNum is widened from Integer to long for binding; for example, 5 is stored as
            // INTEGER 5.
            stmt.bindLong(13, tmNum);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(14, timestamp);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(15, role);
        }

        Long lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindLong(16, lastLoginTime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(17, domain);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(18, userSignature);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement. Any column added, removed or moved must be
     * changed in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(3, userNickName);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(4, userHeadId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(5, userHeadType);
        }

        Long lastAction = entity.getLastAction();
        if (lastAction != null) {
            stmt.bindLong(6, lastAction);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        String lastToken = entity.getLastToken();
        if (lastToken != null) {
            stmt.bindString(8, lastToken);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(9, password);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(10, channelId);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(11, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(12, userAvatarUrl);
        }

        Integer tmNum = entity.getTmNum();
        if (tmNum != null) {
            stmt.bindLong(13, tmNum);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(14, timestamp);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(15, role);
        }

        Long lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindLong(16, lastLoginTime);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(17, domain);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(18, userSignature);
        }
    }

    /**
     * Reads only the key column at offset+0 without building an entity, and returns null when that
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor index of this entity's first column. With offset 3, id comes from
     * column 3 and userSignature from column 20. Each isNull check yields a null field where
     * getLong or getInt would return 0.
     */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position and must follow the Account constructor's parameter
        // order.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userNickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userHeadId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userHeadType
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastAction
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastToken
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // password
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // channelId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pendantType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userAvatarUrl
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // tmNum
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // timestamp
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // role
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // lastLoginTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // domain
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // userSignature
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance, setting it to null where the column is NULL,
     * so none of the instance's earlier values survive.
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserHeadId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserHeadType(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLastAction(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChannelId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPendantType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserAvatarUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // getInt matches the Integer type of tmNum; the other numeric columns use getLong.
        entity.setTmNum(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTimestamp(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRole(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLastLoginTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setDomain(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserSignature(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /**
     * Called after an insert with SQLite's generated row id. Storing it on the entity lets later
     * updates and deletes find the row through getKey, and the same value is returned boxed as a
     * Long.
     */
    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(Account entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this calls entity.getId() directly, so the entity must not be null. It returns
     * false while id is null, as for a new Account before its first insert.
     */
    @Override
    public boolean hasKey(Account entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, so the base DAO treats Account instances as updatable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
