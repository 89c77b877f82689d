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
public class LastGroupMessageDao extends AbstractDao<LastGroupMessage, Void> {

    public static final String TABLENAME = "LAST_GROUP_MESSAGE";

    /**
     * Properties of entity LastGroupMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Timestamp = new Property(0, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public LastGroupMessageDao(DaoConfig config) {
        super(config);
    }

    public LastGroupMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"LAST_GROUP_MESSAGE\" (" +
                "\"TIMESTAMP\" INTEGER);"; // 0: timestamp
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_GROUP_MESSAGE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastGroupMessage entity) {
        stmt.clearBindings();

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(1, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastGroupMessage entity) {
        stmt.clearBindings();

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(1, timestamp);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public LastGroupMessage readEntity(Cursor cursor, int offset) {
        LastGroupMessage entity = new LastGroupMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LastGroupMessage entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Void updateKeyAfterInsert(LastGroupMessage entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(LastGroupMessage entity) {
        return null;
    }

    @Override
    public boolean hasKey(LastGroupMessage entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
