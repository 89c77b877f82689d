/*
 * Maps GroupUser objects to the GROUP_USER table for greenDAO's AbstractDao. createTable and
 * dropTable run DDL, and the two bindValues methods copy an entity's fourteen fields into a
 * prepared statement for writes. readKey and the two readEntity methods rebuild an entity from a
 * cursor row. All of them depend on one column order, shared by the Properties ordinals, the
 * CREATE TABLE text, the 1-based bind indices and the 0-based cursor offsets. The two Boolean
 * fields are converted to 1 or 0 on write and back from non-zero on read. After an insert,
 * updateKeyAfterInsert copies the assigned row id into the entity.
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
public class GroupUserDao extends AbstractDao<GroupUser, Long> {

    public static final String TABLENAME = "GROUP_USER";

    /**
     * Properties of entity GroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position: ordinal n is bound at index n + 1 and read at
         * offset + n. For example, Enable is 13, so it binds at 14 and reads at offset + 13; Id's
         * true flag marks the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property FriendUserId = new Property(2, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property GroupNickName = new Property(4, String.class, "groupNickName", false, "GROUP_NICK_NAME");
        public final static Property LastChatTimestamp = new Property(5, Long.class, "lastChatTimestamp", false, "LAST_CHAT_TIMESTAMP");
        public final static Property UserType = new Property(6, Long.class, "userType", false, "USER_TYPE");
        /**
         * Boolean properties live in INTEGER columns holding 1 or 0; bindValues and readEntity do
         * the conversion.
         */
        public final static Property NickNameSetting = new Property(7, Boolean.class, "nickNameSetting", false, "NICK_NAME_SETTING");
        public final static Property UserHeadType = new Property(8, String.class, "userHeadType", false, "USER_HEAD_TYPE");
        public final static Property UserNickname = new Property(9, String.class, "userNickname", false, "USER_NICKNAME");
        public final static Property UserHeadId = new Property(10, String.class, "userHeadId", false, "USER_HEAD_ID");
        public final static Property DeptId = new Property(11, String.class, "deptId", false, "DEPT_ID");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property Enable = new Property(13, Boolean.class, "enable", false, "ENABLE");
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
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "GROUP_USER" (...), so
        // an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"GROUP_ID\" TEXT,"  +// 1: groupId
                "\"FRIEND_USER_ID\" TEXT,"  +// 2: friendUserId
                "\"USER_NAME\" TEXT,"  +// 3: userName
                "\"GROUP_NICK_NAME\" TEXT,"  +// 4: groupNickName
                "\"LAST_CHAT_TIMESTAMP\" INTEGER,"  +// 5: lastChatTimestamp
                "\"USER_TYPE\" INTEGER,"  +// 6: userType
                "\"NICK_NAME_SETTING\" INTEGER,"  +// 7: nickNameSetting
                "\"USER_HEAD_TYPE\" TEXT,"  +// 8: userHeadType
                "\"USER_NICKNAME\" TEXT,"  +// 9: userNickname
                "\"USER_HEAD_ID\" TEXT,"  +// 10: userHeadId
                "\"DEPT_ID\" TEXT,"  +// 11: deptId
                "\"USER_ID\" TEXT,"  +// 12: userId
                "\"ENABLE\" INTEGER);"; // 13: enable
        // Both branches run the same SQL: a plain SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and any other Database uses its own execSQL.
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
        // With ifExists false, dropping a missing table raises an SQL error; with true it is
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupUser entity) {
        // The statement can be reused across entities, and SQLite treats an unbound parameter as
        // NULL, so clearing first makes each null field below store NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id binds nothing, so the insert sends NULL for _id and SQLite assigns the next
        // AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(5, groupNickName);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(6, lastChatTimestamp);
        }

        Long userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(7, userType);
        }

        Boolean nickNameSetting = entity.getNickNameSetting();
        if (nickNameSetting != null) {
            // Index 8 is ordinal 7 plus one: true binds 1, false binds 0, and null binds nothing,
            // which leaves NULL.
            stmt.bindLong(8, nickNameSetting ? 1L: 0L);
        }

        String userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindString(9, userHeadType);
        }

        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(10, userNickname);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(11, userHeadId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(12, deptId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }

        Boolean enable = entity.getEnable();
        if (enable != null) {
            // Index 14 is the last parameter, ENABLE at ordinal 13; false stores 0, which
            // readEntity turns back into false.
            stmt.bindLong(14, enable ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupUser entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter; a column change must be
        // made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String friendUserId = entity.getFriendUserId();
        if (friendUserId != null) {
            stmt.bindString(3, friendUserId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(5, groupNickName);
        }

        Long lastChatTimestamp = entity.getLastChatTimestamp();
        if (lastChatTimestamp != null) {
            stmt.bindLong(6, lastChatTimestamp);
        }

        Long userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(7, userType);
        }

        Boolean nickNameSetting = entity.getNickNameSetting();
        if (nickNameSetting != null) {
            stmt.bindLong(8, nickNameSetting ? 1L: 0L);
        }

        String userHeadType = entity.getUserHeadType();
        if (userHeadType != null) {
            stmt.bindString(9, userHeadType);
        }

        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(10, userNickname);
        }

        String userHeadId = entity.getUserHeadId();
        if (userHeadId != null) {
            stmt.bindString(11, userHeadId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(12, deptId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }

        Boolean enable = entity.getEnable();
        if (enable != null) {
            stmt.bindLong(14, enable ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; the offset lets this entity be read from a wider row whose
        // columns start later, e.g. offset 5 reads _id from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupUser readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the primitive getters cannot return
        // null. The Boolean columns are read as a short and compared with 0, matching the 1 or 0
        // written by bindValues.
        GroupUser entity = new GroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupNickName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastChatTimestamp
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // userType
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // nickNameSetting
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userHeadType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userNickname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userHeadId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deptId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // enable
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupUser entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor form,
        // overwriting every field, including setting it to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastChatTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // The stored integer is compared with 0, so 1 gives true and 0 gives false, and any other
        // non-zero value such as 2 also gives true.
        entity.setNickNameSetting(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUserHeadType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserHeadId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeptId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEnable(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupUser entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey becomes true and later updates or deletes
        // can find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupUser entity) {
        // Tolerates a null entity and returns null for it, as well as for an entity that has not
        // been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupUser entity) {
        // Dereferences entity directly, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao call updateKeyAfterInsert, so inserted entities receive
        // their new id.
        return true;
    }

}
