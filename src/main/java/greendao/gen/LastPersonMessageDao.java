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
public class LastPersonMessageDao extends AbstractDao<LastPersonMessage, Void> {

    public static final String TABLENAME = "LAST_PERSON_MESSAGE";

    /**
     * Properties of entity LastPersonMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Timestamp = new Property(0, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public LastPersonMessageDao(DaoConfig config) {
        super(config);
    }

    public LastPersonMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"LAST_PERSON_MESSAGE\" (" +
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_PERSON_MESSAGE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastPersonMessage entity) {
        stmt.clearBindings();

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(1, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastPersonMessage entity) {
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
    public LastPersonMessage readEntity(Cursor cursor, int offset) {
        LastPersonMessage entity = new LastPersonMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LastPersonMessage entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Void updateKeyAfterInsert(LastPersonMessage entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(LastPersonMessage entity) {
        return null;
    }

    @Override
    public boolean hasKey(LastPersonMessage entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
