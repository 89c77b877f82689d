/*
 * Maps Friend objects to rows of the SQLite table FRIEND and back, as a greenDAO AbstractDao whose
 * key is the Long _id column. Twenty-seven columns share one order across six places: the
 * Properties ordinals, the CREATE TABLE text, the 1-based slots of both bindValues overloads and
 * the cursor positions of both readEntity methods. A column edit has to be made in all six.
 * AbstractDao writes rows through bindValues, reads them through readKey and readEntity, and after
 * an insert passes SQLite's new row id to updateKeyAfterInsert. The three Boolean fields are the
 * only values converted on the way: they are written as 1 or 0 and read back as non-zero.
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
 * Long is the key type and maps to _id; hasKey treats a null id as an entity not yet stored.
 */
@NBSInstrumented
public class FriendDao extends AbstractDao<Friend, Long> {

    /**
     * The SQL in createTable and dropTable writes the name out itself, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Only Id has the flag set, and its column is _id rather than following the upper-case
         * naming of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FriendUserId = new Property(2, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property DomainUserId = new Property(3, String.class, "domainUserId", false, "DOMAIN_USER_ID");
        public final static Property UserHeadType = new Property(4, Long.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property PendantType = new Property(5, String.class, "pendantType", false, "PENDANT_TYPE");
        public final static Property UserAvatarUrl = new Property(6, String.class, "userAvatarUrl", false, "USER_AVATAR_URL");
        public final static Property UserNickName = new Property(7, String.class, "userNickName", false, "USER_NICK_NAME");
        public final static Property UserName = new Property(8, String.class, "userName", false, "USER_NAME");
        public final static Property MergeBuyerUserId = new Property(9, String.class, "mergeBuyerUserId", false, "MERGE_BUYER_USER_ID");
        public final static Property MergeVisitorUserId = new Property(10, String.class, "mergeVisitorUserId", false, "MERGE_VISITOR_USER_ID");
        /**
         * Boolean properties map to INTEGER columns; the 1/0 conversion is done in bindValues and
         * readEntity, not by Property.
         */
        public final static Property OnlineRemind = new Property(11, Boolean.class, "onlineRemind", false, "ONLINE_REMIND");
        public final static Property NoDisturb = new Property(12, Boolean.class, "noDisturb", false, "NO_DISTURB");
        public final static Property AcceptNoNotification = new Property(13, Boolean.class, "acceptNoNotification", false, "ACCEPT_NO_NOTIFICATION");
        public final static Property LastChatTimestamp = new Property(14, Long.class, "lastChatTimestamp", false, "LAST_CHAT_TIMESTAMP");
        public final static Property Remark = new Property(15, String.class, "remark", false, "REMARK");
        public final static Property FriendGroupId = new Property(16, String.class, "friendGroupId", false, "FRIEND_GROUP_ID");
        public final static Property Domain = new Property(17, String.class, "domain", false, "DOMAIN");
        public final static Property UserHeadId = new Property(18, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property CompanyName = new Property(19, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property FullName = new Property(20, String.class, "fullName", false, "FULL_NAME");
        public final static Property UserSignature = new Property(21, String.class, "userSignature", false, "USER_SIGNATURE");
        public final static Property Role = new Property(22, Long.class, "role", false, "ROLE");
        public final static Property CompanyId = new Property(23, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyStatus = new Property(24, String.class, "companyStatus", false, "COMPANY_STATUS");
        public final static Property UserNationalUrl = new Property(25, String.class, "userNationalUrl", false, "USER_NATIONAL_URL");
        /**
         * The highest ordinal is 26, so one Friend spans 27 cursor columns, from offset through
         * offset + 26.
         */
        public final static Property UserNational = new Property(26, String.class, "userNational", false, "USER_NATIONAL");
    }


    /**
     * Without a session, AbstractDao receives only the config, which carries the table's column
     * and statement setup.
     */
    public FriendDao(DaoConfig config) {
        super(config);
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // createTable(db, true) produces CREATE TABLE IF NOT EXISTS "FRIEND" (...), which does
        // nothing when the table is already there; with false the statement fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each name is double-quoted so that none can clash with an SQL keyword. Column types
        // follow the Java fields: Long and Boolean become INTEGER, and String becomes TEXT.
        String sql = "CREATE TABLE " + constraint + "\"FRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"FRIEND_USER_ID\" TEXT,"  +// 2: friendUserId
                "\"DOMAIN_USER_ID\" TEXT,"  +// 3: domainUserId
                "\"USER_HEAD_TYPE\" INTEGER,"  +// 4: userHeadType
                "\"PENDANT_TYPE\" TEXT,"  +// 5: pendantType
                "\"USER_AVATAR_URL\" TEXT,"  +// 6: userAvatarUrl
                "\"USER_NICK_NAME\" TEXT,"  +// 7: userNickName
                "\"USER_NAME\" TEXT,"  +// 8: userName
                "\"MERGE_BUYER_USER_ID\" TEXT,"  +// 9: mergeBuyerUserId
                "\"MERGE_VISITOR_USER_ID\" TEXT,"  +// 10: mergeVisitorUserId
                "\"ONLINE_REMIND\" INTEGER,"  +// 11: onlineRemind
                "\"NO_DISTURB\" INTEGER,"  +// 12: noDisturb
                "\"ACCEPT_NO_NOTIFICATION\" INTEGER,"  +// 13: acceptNoNotification
                "\"LAST_CHAT_TIMESTAMP\" INTEGER,"  +// 14: lastChatTimestamp
                "\"REMARK\" TEXT,"  +// 15: remark
                "\"FRIEND_GROUP_ID\" TEXT,"  +// 16: friendGroupId
                "\"DOMAIN\" TEXT,"  +// 17: domain
                "\"USER_HEAD_ID\" TEXT,"  +// 18: userHeadId
                "\"COMPANY_NAME\" TEXT,"  +// 19: companyName
                "\"FULL_NAME\" TEXT,"  +// 20: fullName
                "\"USER_SIGNATURE\" TEXT,"  +// 21: userSignature
                "\"ROLE\" INTEGER,"  +// 22: role
                "\"COMPANY_ID\" TEXT,"  +// 23: companyId
                "\"COMPANY_STATUS\" TEXT,"  +// 24: companyStatus
                "\"USER_NATIONAL_URL\" TEXT,"  +// 25: userNationalUrl
                "\"USER_NATIONAL\" TEXT);"; // 26: userNational
        // The casts through Object let the compiler accept testing the Database interface against
        // SQLiteDatabase. A match sends the SQL through NBSSQLiteInstrumentation; otherwise the
        // Database runs it. The statement text is the same either way.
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
        // dropTable(db, false) on a missing table makes SQLite report an error, and passing true
        // turns that case into a no-op; every row goes with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Writes one Friend into a statement prepared by AbstractDao whose 27 parameters list the
     * columns in Properties order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        // Resets all slots to NULL; a reused statement would otherwise carry the previous entity's
        // value into any slot this entity leaves null.
        stmt.clearBindings();

        // SQLite parameters are 1-based, so slot = ordinal + 1. Leaving slot 1 NULL on insert lets
        // SQLite choose the id, which then comes back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }

        String domainUserId = entity.getDomainUserId();
        if (domainUserId != null) {
            stmt.bindString(4, domainUserId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(5, userHeadType);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(6, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(7, userAvatarUrl);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(8, userNickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(10, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(11, mergeVisitorUserId);
        }

        // Booleans are bound as 1 or 0, e.g. onlineRemind true binds 1 into slot 12. A null
        // Boolean is skipped, so the column stays NULL, and readEntity turns that back into null.
        Boolean onlineRemind = entity.getOnlineRemind();
        if (onlineRemind != null) {
            stmt.bindLong(12, onlineRemind ? 1L: 0L);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindLong(13, noDisturb ? 1L: 0L);
        }

        Boolean acceptNoNotification = entity.getAcceptNoNotification();
        if (acceptNoNotification != null) {
            stmt.bindLong(14, acceptNoNotification ? 1L: 0L);
        }

        // Bound unchanged as a 64-bit integer; no unit conversion is applied.
        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(15, lastChatTimestamp);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(17, friendGroupId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(18, domain);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(19, userHeadId);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(20, companyName);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(21, fullName);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(22, userSignature);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(23, role);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(24, companyId);
        }

        String companyStatus = entity.getCompanyStatus();
        if (companyStatus != null) {
            stmt.bindString(25, companyStatus);
        }

        String userNationalUrl = entity.getUserNationalUrl();
        if (userNationalUrl != null) {
            stmt.bindString(26, userNationalUrl);
        }

        // Slot 27 is the last, so the statement must have exactly 27 parameters for these bindings
        // to fit.
        String userNational = entity.getUserNational();
        if (userNational != null) {
            stmt.bindString(27, userNational);
        }
    }

    /**
     * Same mapping as the overload above but for a raw Android SQLiteStatement; a change to one
     * overload has to be copied to the other, or the two write paths store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        // As in the other overload, clearing first keeps values from this statement's previous use
        // out of any slot left unbound now.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }

        String domainUserId = entity.getDomainUserId();
        if (domainUserId != null) {
            stmt.bindString(4, domainUserId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(5, userHeadType);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(6, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(7, userAvatarUrl);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(8, userNickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(10, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(11, mergeVisitorUserId);
        }

        // Uses the same 1/0 encoding as the DatabaseStatement overload, and readEntity reads it
        // back with getShort != 0.
        Boolean onlineRemind = entity.getOnlineRemind();
        if (onlineRemind != null) {
            stmt.bindLong(12, onlineRemind ? 1L: 0L);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindLong(13, noDisturb ? 1L: 0L);
        }

        Boolean acceptNoNotification = entity.getAcceptNoNotification();
        if (acceptNoNotification != null) {
            stmt.bindLong(14, acceptNoNotification ? 1L: 0L);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(15, lastChatTimestamp);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(17, friendGroupId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(18, domain);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(19, userHeadId);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(20, companyName);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(21, fullName);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(22, userSignature);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(23, role);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(24, companyId);
        }

        String companyStatus = entity.getCompanyStatus();
        if (companyStatus != null) {
            stmt.bindString(25, companyStatus);
        }

        String userNationalUrl = entity.getUserNationalUrl();
        if (userNationalUrl != null) {
            stmt.bindString(26, userNationalUrl);
        }

        String userNational = entity.getUserNational();
        if (userNational != null) {
            stmt.bindString(27, userNational);
        }
    }

    /**
     * Reads the key from the first column of this entity's block; isNull is checked first, so a
     * NULL id comes back as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Friend from 27 consecutive columns starting at offset, so it also works on a
     * cursor whose Friend columns do not start at 0; with offset 5, id is column 5 and
     * userNational is column 31. A NULL column gives a null field, and Boolean columns are read as
     * getShort(...) != 0, so 1 gives true, 0 gives false and NULL gives null.
     */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // domainUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userHeadType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pendantType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userAvatarUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mergeBuyerUserId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mergeVisitorUserId
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // onlineRemind
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // noDisturb
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // acceptNoNotification
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // lastChatTimestamp
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // remark
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // friendGroupId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // domain
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userHeadId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // companyName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fullName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // userSignature
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // role
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // companyId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // companyStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userNationalUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // userNational
        );
        return entity;
    }

    /**
     * Fills an existing Friend from the same 27 columns instead of creating one. Every field is
     * overwritten, so a NULL column clears a value the instance held before.
     */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDomainUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserHeadType(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPendantType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMergeBuyerUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMergeVisitorUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
        entity.setOnlineRemind(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setNoDisturb(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setAcceptNoNotification(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setLastChatTimestamp(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setRemark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFriendGroupId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDomain(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserHeadId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCompanyName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFullName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUserSignature(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRole(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setCompanyId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCompanyStatus(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserNationalUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Ends at offset + 26, the last column of the block; each setter reads only its own
        // column, so the order of these calls does not change the result.
        entity.setUserNational(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }

    /**
     * rowId is the id SQLite gave the inserted row. Writing it into the entity makes getKey and
     * hasKey report the stored row, e.g. rowId 7 gives entity.getId() == 7, and the same value is
     * returned as the Long key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Friend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: returns null for a null entity, and also for an entity that has not been inserted
     * yet.
     */
    @Override
    public Long getKey(Friend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without a check, so callers must pass a non-null Friend; the result is
     * true exactly when id is set.
     */
    @Override
    public boolean hasKey(Friend entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true because Friend has setters, so AbstractDao may write into existing instances,
     * as updateKeyAfterInsert and the three-argument readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
