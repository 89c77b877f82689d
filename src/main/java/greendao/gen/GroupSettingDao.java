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
public class GroupSettingDao extends AbstractDao<GroupSetting, Void> {

    public static final String TABLENAME = "GROUP_SETTING";

    /**
     * Properties of entity GroupSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupId = new Property(0, String.class, "groupId", false, "GROUP_ID");
        public final static Property MessageSetting = new Property(1, Integer.class, "messageSetting", false, "MESSAGE_SETTING");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NewSetting = new Property(3, String.class, "newSetting", false, "NEW_SETTING");
    }


    public GroupSettingDao(DaoConfig config) {
        super(config);
    }

    public GroupSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_SETTING\" (" +
                "\"GROUP_ID\" TEXT,"  +// 0: groupId
                "\"MESSAGE_SETTING\" INTEGER,"  +// 1: messageSetting
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"NEW_SETTING\" TEXT);"; // 3: newSetting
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_SETTING\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupSetting entity) {
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        Integer messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindLong(2, messageSetting);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String newSetting = entity.getNewSetting();
        if (newSetting != null) {
            stmt.bindString(4, newSetting);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupSetting entity) {
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        Integer messageSetting = entity.getMessageSetting();
        if (messageSetting != null) {
            stmt.bindLong(2, messageSetting);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String newSetting = entity.getNewSetting();
        if (newSetting != null) {
            stmt.bindString(4, newSetting);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public GroupSetting readEntity(Cursor cursor, int offset) {
        GroupSetting entity = new GroupSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // messageSetting
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // newSetting
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupSetting entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessageSetting(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewSetting(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Void updateKeyAfterInsert(GroupSetting entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(GroupSetting entity) {
        return null;
    }

    @Override
    public boolean hasKey(GroupSetting entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
