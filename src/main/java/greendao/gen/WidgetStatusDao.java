/*
 * Maps WidgetStatus objects to the single-column WIDGET_STATUS table through AbstractDao with a
 * Long key. A row carries nothing but its id, so inserting an entity whose id is null just adds a
 * row with a new id, which updateKeyAfterInsert then stores in the entity. createTable and
 * dropTable run their SQL through an instrumentation helper for a plain SQLiteDatabase, and
 * through the Database otherwise.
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
public class WidgetStatusDao extends AbstractDao<WidgetStatus, Long> {

    public static final String TABLENAME = "WIDGET_STATUS";

    /**
     * Properties of entity WidgetStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is the only property, ordinal 0, kept in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public WidgetStatusDao(DaoConfig config) {
        super(config);
    }

    public WidgetStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT means ids of deleted rows are not handed out again.
        String sql = "CREATE TABLE " + constraint + "\"WIDGET_STATUS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"; // 0: id
        // The Object cast lets this type test compile; a plain SQLiteDatabase is sent to
        // NBSSQLiteInstrumentation.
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
        // Without IF EXISTS a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_STATUS\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetStatus entity) {
        // Resets the reused statement so a null id is bound as NULL rather than the last entity's
        // id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert gets a new row id.
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetStatus entity) {
        // Same as the DatabaseStatement overload, for SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WidgetStatus readEntity(Cursor cursor, int offset) {
        // The id is read from column offset+0, null if that column is NULL.
        WidgetStatus entity = new WidgetStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WidgetStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected final Long updateKeyAfterInsert(WidgetStatus entity, long rowId) {
        // Makes the entity carry the id its insert produced.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WidgetStatus entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetStatus entity) {
        // Expects a non-null entity; keyed only once id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update and refresh WidgetStatus rows.
        return true;
    }

}
