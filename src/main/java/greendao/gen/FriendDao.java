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
public class FriendDao extends AbstractDao<Friend, Void> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property FriendUserId = new Property(1, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property DomainUserId = new Property(2, String.class, "domainUserId", false, "DOMAIN_USER_ID");
        public final static Property UserHeadType = new Property(3, Long.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property PendantType = new Property(4, String.class, "pendantType", false, "PENDANT_TYPE");
        public final static Property UserAvatarUrl = new Property(5, String.class, "userAvatarUrl", false, "USER_AVATAR_URL");
        public final static Property UserNickName = new Property(6, String.class, "userNickName", false, "USER_NICK_NAME");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property MergeBuyerUserId = new Property(8, String.class, "mergeBuyerUserId", false, "MERGE_BUYER_USER_ID");
        public final static Property MergeVisitorUserId = new Property(9, String.class, "mergeVisitorUserId", false, "MERGE_VISITOR_USER_ID");
        public final static Property OnlineRemind = new Property(10, String.class, "onlineRemind", false, "ONLINE_REMIND");
        public final static Property NoDisturb = new Property(11, Boolean.class, "noDisturb", false, "NO_DISTURB");
        public final static Property AcceptNoNotification = new Property(12, String.class, "acceptNoNotification", false, "ACCEPT_NO_NOTIFICATION");
        public final static Property LastChatTimestamp = new Property(13, Long.class, "lastChatTimestamp", false, "LAST_CHAT_TIMESTAMP");
        public final static Property Remark = new Property(14, String.class, "remark", false, "REMARK");
        public final static Property FriendGroupId = new Property(15, String.class, "friendGroupId", false, "FRIEND_GROUP_ID");
        public final static Property Domain = new Property(16, String.class, "domain", false, "DOMAIN");
        public final static Property UserHeadId = new Property(17, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property CompanyName = new Property(18, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property FullName = new Property(19, String.class, "fullName", false, "FULL_NAME");
        public final static Property UserSignature = new Property(20, String.class, "userSignature", false, "USER_SIGNATURE");
        public final static Property Role = new Property(21, Long.class, "role", false, "ROLE");
        public final static Property CompanyId = new Property(22, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyStatus = new Property(23, String.class, "companyStatus", false, "COMPANY_STATUS");
        public final static Property UserNationalUrl = new Property(24, String.class, "userNationalUrl", false, "USER_NATIONAL_URL");
        public final static Property UserNational = new Property(25, String.class, "userNational", false, "USER_NATIONAL");
    }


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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"FRIEND\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"FRIEND_USER_ID\" TEXT,"  +// 1: friendUserId
                "\"DOMAIN_USER_ID\" TEXT,"  +// 2: domainUserId
                "\"USER_HEAD_TYPE\" INTEGER,"  +// 3: userHeadType
                "\"PENDANT_TYPE\" TEXT,"  +// 4: pendantType
                "\"USER_AVATAR_URL\" TEXT,"  +// 5: userAvatarUrl
                "\"USER_NICK_NAME\" TEXT,"  +// 6: userNickName
                "\"USER_NAME\" TEXT,"  +// 7: userName
                "\"MERGE_BUYER_USER_ID\" TEXT,"  +// 8: mergeBuyerUserId
                "\"MERGE_VISITOR_USER_ID\" TEXT,"  +// 9: mergeVisitorUserId
                "\"ONLINE_REMIND\" TEXT,"  +// 10: onlineRemind
                "\"NO_DISTURB\" INTEGER,"  +// 11: noDisturb
                "\"ACCEPT_NO_NOTIFICATION\" TEXT,"  +// 12: acceptNoNotification
                "\"LAST_CHAT_TIMESTAMP\" INTEGER,"  +// 13: lastChatTimestamp
                "\"REMARK\" TEXT,"  +// 14: remark
                "\"FRIEND_GROUP_ID\" TEXT,"  +// 15: friendGroupId
                "\"DOMAIN\" TEXT,"  +// 16: domain
                "\"USER_HEAD_ID\" TEXT,"  +// 17: userHeadId
                "\"COMPANY_NAME\" TEXT,"  +// 18: companyName
                "\"FULL_NAME\" TEXT,"  +// 19: fullName
                "\"USER_SIGNATURE\" TEXT,"  +// 20: userSignature
                "\"ROLE\" INTEGER,"  +// 21: role
                "\"COMPANY_ID\" TEXT,"  +// 22: companyId
                "\"COMPANY_STATUS\" TEXT,"  +// 23: companyStatus
                "\"USER_NATIONAL_URL\" TEXT,"  +// 24: userNationalUrl
                "\"USER_NATIONAL\" TEXT);"; // 25: userNational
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friend entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(2, friendUserId);
        }

        String domainUserId = entity.getDomainUserId();
        if (domainUserId != null) {
            stmt.bindString(3, domainUserId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(4, userHeadType);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(5, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(6, userAvatarUrl);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(7, userNickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(9, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(10, mergeVisitorUserId);
        }

        String onlineRemind = entity.getOnlineRemind();
        if (onlineRemind != null) {
            stmt.bindString(11, onlineRemind);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindLong(12, noDisturb ? 1L: 0L);
        }

        String acceptNoNotification = entity.getAcceptNoNotification();
        if (acceptNoNotification != null) {
            stmt.bindString(13, acceptNoNotification);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(14, lastChatTimestamp);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(15, remark);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(16, friendGroupId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(17, domain);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(18, userHeadId);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(19, companyName);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(20, fullName);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(21, userSignature);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(22, role);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(23, companyId);
        }

        String companyStatus = entity.getCompanyStatus();
        if (companyStatus != null) {
            stmt.bindString(24, companyStatus);
        }

        String userNationalUrl = entity.getUserNationalUrl();
        if (userNationalUrl != null) {
            stmt.bindString(25, userNationalUrl);
        }

        String userNational = entity.getUserNational();
        if (userNational != null) {
            stmt.bindString(26, userNational);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(2, friendUserId);
        }

        String domainUserId = entity.getDomainUserId();
        if (domainUserId != null) {
            stmt.bindString(3, domainUserId);
        }

        Long userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindLong(4, userHeadType);
        }

        String pendantType = entity.getPendantType();
        if (pendantType != null) {
            stmt.bindString(5, pendantType);
        }

        String userAvatarUrl = entity.getUserAvatarUrl();
        if (userAvatarUrl != null) {
            stmt.bindString(6, userAvatarUrl);
        }

        String userNickName = entity.getUserNickName();
        if (userNickName != null) {
            stmt.bindString(7, userNickName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }

        String mergeBuyerUserId = entity.getMergeBuyerUserId();
        if (mergeBuyerUserId != null) {
            stmt.bindString(9, mergeBuyerUserId);
        }

        String mergeVisitorUserId = entity.getMergeVisitorUserId();
        if (mergeVisitorUserId != null) {
            stmt.bindString(10, mergeVisitorUserId);
        }

        String onlineRemind = entity.getOnlineRemind();
        if (onlineRemind != null) {
            stmt.bindString(11, onlineRemind);
        }

        Boolean noDisturb = entity.getNoDisturb();
        if (noDisturb != null) {
            stmt.bindLong(12, noDisturb ? 1L: 0L);
        }

        String acceptNoNotification = entity.getAcceptNoNotification();
        if (acceptNoNotification != null) {
            stmt.bindString(13, acceptNoNotification);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(14, lastChatTimestamp);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(15, remark);
        }

        String friendGroupId = entity.getFriendGroupId();
        if (friendGroupId != null) {
            stmt.bindString(16, friendGroupId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(17, domain);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(18, userHeadId);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(19, companyName);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(20, fullName);
        }

        String userSignature = entity.getUserSignature();
        if (userSignature != null) {
            stmt.bindString(21, userSignature);
        }

        Long role = entity.getRole();
        if (role != null) {
            stmt.bindLong(22, role);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(23, companyId);
        }

        String companyStatus = entity.getCompanyStatus();
        if (companyStatus != null) {
            stmt.bindString(24, companyStatus);
        }

        String userNationalUrl = entity.getUserNationalUrl();
        if (userNationalUrl != null) {
            stmt.bindString(25, userNationalUrl);
        }

        String userNational = entity.getUserNational();
        if (userNational != null) {
            stmt.bindString(26, userNational);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domainUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userHeadType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pendantType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userAvatarUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userNickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mergeBuyerUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mergeVisitorUserId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // onlineRemind
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // noDisturb
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // acceptNoNotification
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // lastChatTimestamp
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // remark
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // friendGroupId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // domain
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userHeadId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // companyName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fullName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // userSignature
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // role
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // companyId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // companyStatus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userNationalUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // userNational
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFriendUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomainUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserHeadType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPendantType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMergeBuyerUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMergeVisitorUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOnlineRemind(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNoDisturb(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setAcceptNoNotification(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastChatTimestamp(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRemark(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFriendGroupId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDomain(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserHeadId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCompanyName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFullName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserSignature(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRole(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCompanyId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCompanyStatus(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUserNationalUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserNational(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }

    @Override
    protected final Void updateKeyAfterInsert(Friend entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Friend entity) {
        return null;
    }

    @Override
    public boolean hasKey(Friend entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
