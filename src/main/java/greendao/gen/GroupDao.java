/*
 * Maps Group objects to the GROUP table as greenDAO AbstractDao hooks. It creates and drops the
 * table, copies the fourteen fields into prepared statements, rebuilds objects from cursor rows,
 * and stores generated row ids back into objects. Every column other than _id is nullable, so each
 * bind is skipped for a null field and each read checks isNull first. The boolean field is stored
 * as an integer and decoded on the way back. Column order in the DDL, the Properties ordinals, the
 * bind indexes and the cursor offsets must all agree.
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
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, which is why the DDL below wraps the name in double quotes; any SQL
     * built from this constant needs the same quoting.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 follow the column order. Property n binds at statement index n + 1 and
         * reads from cursor column offset + n, so GroupEnable (5) binds at 6 and reads offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupRemark = new Property(2, String.class, "groupRemark", false, "GROUP_REMARK");
        public final static Property GroupType = new Property(3, Long.class, "groupType", false, "GROUP_TYPE");
        public final static Property ValidateRule = new Property(4, Long.class, "validateRule", false, "VALIDATE_RULE");
        /**
         * A Boolean property backed by an INTEGER column that holds 1 or 0.
         */
        public final static Property GroupEnable = new Property(5, Boolean.class, "groupEnable", false, "GROUP_ENABLE");
        public final static Property GroupCategory = new Property(6, String.class, "groupCategory", false, "GROUP_CATEGORY");
        public final static Property GroupSignature = new Property(7, String.class, "groupSignature", false, "GROUP_SIGNATURE");
        public final static Property MyGroupStatus = new Property(8, String.class, "myGroupStatus", false, "MY_GROUP_STATUS");
        public final static Property GroupDivideId = new Property(9, String.class, "groupDivideId", false, "GROUP_DIVIDE_ID");
        public final static Property DeptId = new Property(10, String.class, "deptId", false, "DEPT_ID");
        public final static Property HeadId = new Property(11, String.class, "headId", false, "HEAD_ID");
        public final static Property GroupId = new Property(12, String.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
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
        // ifNotExists true adds IF NOT EXISTS, making a second call harmless; false makes execSQL
        // fail if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is quoted, which the GROUP name requires. No column besides _id carries
        // a constraint, so all of them accept NULL.
        String sql = "CREATE TABLE " + constraint + "\"GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"GROUP_NAME\" TEXT,"  +// 1: groupName
                "\"GROUP_REMARK\" TEXT,"  +// 2: groupRemark
                "\"GROUP_TYPE\" INTEGER,"  +// 3: groupType
                "\"VALIDATE_RULE\" INTEGER,"  +// 4: validateRule
                "\"GROUP_ENABLE\" INTEGER,"  +// 5: groupEnable
                "\"GROUP_CATEGORY\" TEXT,"  +// 6: groupCategory
                "\"GROUP_SIGNATURE\" TEXT,"  +// 7: groupSignature
                "\"MY_GROUP_STATUS\" TEXT,"  +// 8: myGroupStatus
                "\"GROUP_DIVIDE_ID\" TEXT,"  +// 9: groupDivideId
                "\"DEPT_ID\" TEXT,"  +// 10: deptId
                "\"HEAD_ID\" TEXT,"  +// 11: headId
                "\"GROUP_ID\" TEXT,"  +// 12: groupId
                "\"USER_ID\" TEXT);"; // 13: userId
        // An Android SQLiteDatabase has the statement handed to NBSSQLiteInstrumentation.execSQL;
        // any other Database executes it directly. The SQL is identical either way.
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
        // IF EXISTS is added only when ifExists is true; otherwise a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // Cleared first because every null field below is skipped instead of bound. Without this,
        // a statement bound again for another entity would keep the earlier entity's value at that
        // index; a cleared slot is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL so SQLite assigns the next AUTOINCREMENT key on insert; a
        // set id is used as an explicit key and must not duplicate an existing one.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String groupRemark = entity.getGroupRemark();
        if (groupRemark != null) {
            stmt.bindString(3, groupRemark);
        }

        Long groupType = entity.getGroupType();
        // Long columns are bound with bindLong only when set and stay NULL otherwise.
        if (groupType != null) {
            stmt.bindLong(4, groupType);
        }

        Long validateRule = entity.getValidateRule();
        if (validateRule != null) {
            stmt.bindLong(5, validateRule);
        }

        Boolean groupEnable = entity.getGroupEnable();
        if (groupEnable != null) {
            // true is stored as 1 and false as 0; a null Boolean leaves the slot NULL.
            stmt.bindLong(6, groupEnable ? 1L: 0L);
        }

        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(7, groupCategory);
        }

        String groupSignature = entity.getGroupSignature();
        if (groupSignature != null) {
            stmt.bindString(8, groupSignature);
        }

        String myGroupStatus = entity.getMyGroupStatus();
        if (myGroupStatus != null) {
            stmt.bindString(9, myGroupStatus);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(10, groupDivideId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(11, deptId);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(12, headId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(13, groupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        // Binds the same fourteen indexes as the DatabaseStatement overload for an Android
        // SQLiteStatement; any column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String groupRemark = entity.getGroupRemark();
        if (groupRemark != null) {
            stmt.bindString(3, groupRemark);
        }

        Long groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(4, groupType);
        }

        Long validateRule = entity.getValidateRule();
        if (validateRule != null) {
            stmt.bindLong(5, validateRule);
        }

        Boolean groupEnable = entity.getGroupEnable();
        if (groupEnable != null) {
            stmt.bindLong(6, groupEnable ? 1L: 0L);
        }

        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(7, groupCategory);
        }

        String groupSignature = entity.getGroupSignature();
        if (groupSignature != null) {
            stmt.bindString(8, groupSignature);
        }

        String myGroupStatus = entity.getMyGroupStatus();
        if (myGroupStatus != null) {
            stmt.bindString(9, myGroupStatus);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(10, groupDivideId);
        }

        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(11, deptId);
        }

        String headId = entity.getHeadId();
        if (headId != null) {
            stmt.bindString(12, headId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(13, groupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset, the first column of this entity's block, which is not column 0
        // when other columns come before it in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset to offset + 13; with offset 2, userId comes from
        // column 15. The enable flag is read as a short and compared with 0, so stored 0 gives
        // false, 1 or 2 gives true, and NULL gives null.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupRemark
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // groupType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // validateRule
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // groupEnable
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupCategory
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupSignature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // myGroupStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupDivideId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deptId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userId
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place by assigning all fourteen fields, so NULL columns
     * clear fields rather than keeping old values.
     */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setValidateRule(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Uses the same decoding as readEntity: NULL stays null, and any nonzero value is true.
        entity.setGroupEnable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setGroupCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMyGroupStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupDivideId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeptId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the object and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Group entity) {
        // A null argument yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // Needs a non-null entity; true when an id is set, either by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true; Group objects are mutable and expose a setter for every column, the key
        // included.
        return true;
    }

}
