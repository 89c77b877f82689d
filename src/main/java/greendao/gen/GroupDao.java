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
public class GroupDao extends AbstractDao<Group, Void> {

    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupName = new Property(0, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupRemark = new Property(1, String.class, "groupRemark", false, "GROUP_REMARK");
        public final static Property GroupType = new Property(2, Long.class, "groupType", false, "GROUP_TYPE");
        public final static Property ValidateRule = new Property(3, Long.class, "validateRule", false, "VALIDATE_RULE");
        public final static Property GroupEnable = new Property(4, String.class, "groupEnable", false, "GROUP_ENABLE");
        public final static Property GroupCategory = new Property(5, String.class, "groupCategory", false, "GROUP_CATEGORY");
        public final static Property GroupSignature = new Property(6, String.class, "groupSignature", false, "GROUP_SIGNATURE");
        public final static Property MyGroupStatus = new Property(7, String.class, "myGroupStatus", false, "MY_GROUP_STATUS");
        public final static Property GroupDivideId = new Property(8, String.class, "groupDivideId", false, "GROUP_DIVIDE_ID");
        public final static Property DeptId = new Property(9, String.class, "deptId", false, "DEPT_ID");
        public final static Property HeadId = new Property(10, String.class, "headId", false, "HEAD_ID");
        public final static Property GroupId = new Property(11, String.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
    }


    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP\" (" +
                "\"GROUP_NAME\" TEXT,"  +// 0: groupName
                "\"GROUP_REMARK\" TEXT,"  +// 1: groupRemark
                "\"GROUP_TYPE\" INTEGER,"  +// 2: groupType
                "\"VALIDATE_RULE\" INTEGER,"  +// 3: validateRule
                "\"GROUP_ENABLE\" TEXT,"  +// 4: groupEnable
                "\"GROUP_CATEGORY\" TEXT,"  +// 5: groupCategory
                "\"GROUP_SIGNATURE\" TEXT,"  +// 6: groupSignature
                "\"MY_GROUP_STATUS\" TEXT,"  +// 7: myGroupStatus
                "\"GROUP_DIVIDE_ID\" TEXT,"  +// 8: groupDivideId
                "\"DEPT_ID\" TEXT,"  +// 9: deptId
                "\"HEAD_ID\" TEXT,"  +// 10: headId
                "\"GROUP_ID\" TEXT,"  +// 11: groupId
                "\"USER_ID\" TEXT);"; // 12: userId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        stmt.clearBindings();

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(1, groupName);
        }

        String groupRemark = entity.getGroupRemark();
        if (groupRemark != null) {
            stmt.bindString(2, groupRemark);
        }

        Long groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(3, groupType);
        }

        Long validateRule = entity.getValidateRule();
        if (validateRule != null) {
            stmt.bindLong(4, validateRule);
        }

        String groupEnable = entity.getGroupEnable();
        if (groupEnable != null) {
            stmt.bindString(5, groupEnable);
        }

        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(6, groupCategory);
        }

        String groupSignature = entity.getGroupSignature();
        if (groupSignature != null) {
            stmt.bindString(7, groupSignature);
        }

        String myGroupStatus = entity.getMyGroupStatus();
        if (myGroupStatus != null) {
            stmt.bindString(8, myGroupStatus);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(9, groupDivideId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(10, deptId);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(11, headId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(12, groupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(1, groupName);
        }

        String groupRemark = entity.getGroupRemark();
        if (groupRemark != null) {
            stmt.bindString(2, groupRemark);
        }

        Long groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(3, groupType);
        }

        Long validateRule = entity.getValidateRule();
        if (validateRule != null) {
            stmt.bindLong(4, validateRule);
        }

        String groupEnable = entity.getGroupEnable();
        if (groupEnable != null) {
            stmt.bindString(5, groupEnable);
        }

        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(6, groupCategory);
        }

        String groupSignature = entity.getGroupSignature();
        if (groupSignature != null) {
            stmt.bindString(7, groupSignature);
        }

        String myGroupStatus = entity.getMyGroupStatus();
        if (myGroupStatus != null) {
            stmt.bindString(8, myGroupStatus);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(9, groupDivideId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(10, deptId);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(11, headId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(12, groupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupRemark
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // validateRule
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupEnable
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupCategory
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupSignature
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // myGroupStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupDivideId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deptId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        entity.setGroupName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setValidateRule(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGroupEnable(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupSignature(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMyGroupStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupDivideId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeptId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeadId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    @Override
    protected final Void updateKeyAfterInsert(Group entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(Group entity) {
        return null;
    }

    @Override
    public boolean hasKey(Group entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
