/*
 * Maps NotifyAlertMsg objects to the two-column NOTIFY_ALERT_MSG table through greenDAO's
 * AbstractDao: an autoincrementing _id and a nullable TIMESTAMP. bindValues writes them to
 * parameters 1 and 2. readKey and readEntity read columns offset and offset+1.
 * updateKeyAfterInsert puts the generated key back into the entity so that later updates and
 * deletes can address the row.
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
public class NotifyAlertMsgDao extends AbstractDao<NotifyAlertMsg, Long> {

    public static final String TABLENAME = "NOTIFY_ALERT_MSG";

    /**
     * Properties of entity NotifyAlertMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public NotifyAlertMsgDao(DaoConfig config) {
        super(config);
    }

    public NotifyAlertMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both columns accept NULL. SQLite assigns _id when it is inserted as NULL, and
        // AUTOINCREMENT stops keys of deleted rows from being reused.
        String sql = "CREATE TABLE " + constraint + "\"NOTIFY_ALERT_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"TIMESTAMP\" INTEGER);"; // 1: timestamp
        // A raw SQLiteDatabase is routed through NBSSQLiteInstrumentation.execSQL; any other
        // Database executes the statement directly.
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
        // ifExists false makes dropping a missing table an error; with true it is skipped, and
        // dropping removes every stored alert.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFY_ALERT_MSG\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotifyAlertMsg entity) {
        // Clearing first ensures that a null timestamp is stored as NULL rather than the value
        // bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotifyAlertMsg entity) {
        // Same two bindings as the DatabaseStatement overload; the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotifyAlertMsg readEntity(Cursor cursor, int offset) {
        NotifyAlertMsg entity = new NotifyAlertMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotifyAlertMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(NotifyAlertMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotifyAlertMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotifyAlertMsg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
