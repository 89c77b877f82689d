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
public class GroupUserDao extends AbstractDao<GroupUser, Void> {

    public static final String TABLENAME = "GROUP_USER";

    /**
     * Properties of entity GroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupId = new Property(0, String.class, "groupId", false, "GROUP_ID");
        public final static Property FriendUserId = new Property(1, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property GroupNickName = new Property(3, String.class, "groupNickName", false, "GROUP_NICK_NAME");
        public final static Property LastChatTimestamp = new Property(4, Long.class, "lastChatTimestamp", false, "LAST_CHAT_TIMESTAMP");
        public final static Property UserType = new Property(5, Long.class, "userType", false, "USER_TYPE");
        public final static Property NickNameSetting = new Property(6, String.class, "nickNameSetting", false, "NICK_NAME_SETTING");
        public final static Property UserHeadType = new Property(7, String.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property UserNickname = new Property(8, String.class, "userNickname", false, "USER_NICKNAME");
        public final static Property UserHeadId = new Property(9, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property DeptId = new Property(10, String.class, "deptId", false, "DEPT_ID");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        public final static Property Enable = new Property(12, Boolean.class, "enable", false, "ENABLE");
    }


    public GroupUserDao(DaoConfig config) {
        super(config);
    }

    public GroupUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_USER\" (" +
                "\"GROUP_ID\" TEXT,"  +// 0: groupId
                "\"FRIEND_USER_ID\" TEXT,"  +// 1: friendUserId
                "\"USER_NAME\" TEXT,"  +// 2: userName
                "\"GROUP_NICK_NAME\" TEXT,"  +// 3: groupNickName
                "\"LAST_CHAT_TIMESTAMP\" INTEGER,"  +// 4: lastChatTimestamp
                "\"USER_TYPE\" INTEGER,"  +// 5: userType
                "\"NICK_NAME_SETTING\" TEXT,"  +// 6: nickNameSetting
                "\"USER_HEAD_TYPE\" TEXT,"  +// 7: userHeadType
                "\"USER_NICKNAME\" TEXT,"  +// 8: userNickname
                "\"USER_HEAD_ID\" TEXT,"  +// 9: userHeadId
                "\"DEPT_ID\" TEXT,"  +// 10: deptId
                "\"USER_ID\" TEXT,"  +// 11: userId
                "\"ENABLE\" INTEGER);"; // 12: enable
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupUser entity) {
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(2, friendUserId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(4, groupNickName);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(5, lastChatTimestamp);
        }

        Long userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(6, userType);
        }

        String nickNameSetting = entity.getNickNameSetting();
        if (nickNameSetting != null) {
            stmt.bindString(7, nickNameSetting);
        }

        String userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindString(8, userHeadType);
        }

        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(9, userNickname);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(10, userHeadId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(11, deptId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }

        Boolean enable = entity.getEnable();
        if (enable != null) {
            stmt.bindLong(13, enable ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupUser entity) {
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(2, friendUserId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(4, groupNickName);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(5, lastChatTimestamp);
        }

        Long userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(6, userType);
        }

        String nickNameSetting = entity.getNickNameSetting();
        if (nickNameSetting != null) {
            stmt.bindString(7, nickNameSetting);
        }

        String userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindString(8, userHeadType);
        }

        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(9, userNickname);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(10, userHeadId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(11, deptId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }

        Boolean enable = entity.getEnable();
        if (enable != null) {
            stmt.bindLong(13, enable ? 1L: 0L);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public GroupUser readEntity(Cursor cursor, int offset) {
        GroupUser entity = new GroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupNickName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastChatTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickNameSetting
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userHeadType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userNickname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userHeadId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deptId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // enable
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupUser entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFriendUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastChatTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickNameSetting(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserHeadType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserNickname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserHeadId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeptId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEnable(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }

    @Override
    protected final Void updateKeyAfterInsert(GroupUser entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(GroupUser entity) {
        return null;
    }

    @Override
    public boolean hasKey(GroupUser entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
