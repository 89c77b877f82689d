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
public class SystemNotifyDao extends AbstractDao<SystemNotify, Void> {

    public static final String TABLENAME = "SYSTEM_NOTIFY";

    /**
     * Properties of entity SystemNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property Cmd = new Property(1, String.class, "cmd", false, "CMD");
        public final static Property ContactType = new Property(2, Long.class, "contactType", false, "CONTACT_TYPE");
        public final static Property ContactId = new Property(3, String.class, "contactId", false, "CONTACT_ID");
        public final static Property AddTime = new Property(4, Long.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(5, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Processed = new Property(6, Boolean.class, "processed", false, "PROCESSED");
        public final static Property RelatedId = new Property(7, String.class, "relatedId", false, "RELATED_ID");
    }


    public SystemNotifyDao(DaoConfig config) {
        super(config);
    }

    public SystemNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"SYSTEM_NOTIFY\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"CMD\" TEXT,"  +// 1: cmd
                "\"CONTACT_TYPE\" INTEGER,"  +// 2: contactType
                "\"CONTACT_ID\" TEXT,"  +// 3: contactId
                "\"ADD_TIME\" INTEGER,"  +// 4: addTime
                "\"UPDATE_TIME\" INTEGER,"  +// 5: updateTime
                "\"PROCESSED\" INTEGER,"  +// 6: processed
                "\"RELATED_ID\" TEXT);"; // 7: relatedId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_NOTIFY\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemNotify entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        Long contactType = entity.getContactType();
        if (contactType != null) {
            stmt.bindLong(3, contactType);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }

        Boolean processed = entity.getProcessed();
        if (processed != null) {
            stmt.bindLong(7, processed ? 1L: 0L);
        }

        String relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindString(8, relatedId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemNotify entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        Long contactType = entity.getContactType();
        if (contactType != null) {
            stmt.bindLong(3, contactType);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }

        Boolean processed = entity.getProcessed();
        if (processed != null) {
            stmt.bindLong(7, processed ? 1L: 0L);
        }

        String relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindString(8, relatedId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public SystemNotify readEntity(Cursor cursor, int offset) {
        SystemNotify entity = new SystemNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmd
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // contactType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contactId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // addTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // processed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // relatedId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemNotify entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContactId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProcessed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRelatedId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Void updateKeyAfterInsert(SystemNotify entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(SystemNotify entity) {
        return null;
    }

    @Override
    public boolean hasKey(SystemNotify entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
