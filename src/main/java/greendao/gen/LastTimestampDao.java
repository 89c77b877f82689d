/*
 * Maps LastTimestamp objects to the five-column LAST_TIMESTAMP table through greenDAO's
 * AbstractDao. createTable and dropTable run the DDL, and bindValues writes the fields into
 * statement parameters 1 to 5. readKey and both readEntity methods read the fields back from a
 * cursor at a column offset, and updateKeyAfterInsert stores the generated key. Property ordinal,
 * column position, bind index minus one and cursor offset delta must stay aligned. TYPE is the
 * only non-nullable column and is handled without null checks in every method.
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
public class LastTimestampDao extends AbstractDao<LastTimestamp, Long> {

    public static final String TABLENAME = "LAST_TIMESTAMP";

    /**
     * Properties of entity LastTimestamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * long.class rather than Long.class marks the one property without null, matching the
         * primitive type field and the NOT NULL column.
         */
        public final static Property Type = new Property(2, long.class, "type", false, "TYPE");
        public final static Property ContactId = new Property(3, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public LastTimestampDao(DaoConfig config) {
        super(config);
    }

    public LastTimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE carries NOT NULL, so the database rejects a row without it. _id autoincrements when
        // inserted as NULL, and the remaining columns accept NULL.
        String sql = "CREATE TABLE " + constraint + "\"LAST_TIMESTAMP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"TYPE\" INTEGER NOT NULL,"  +// 2: type
                "\"CONTACT_ID\" TEXT,"  +// 3: contactId
                "\"TIMESTAMP\" INTEGER);"; // 4: timestamp
        // A raw SQLiteDatabase is routed through NBSSQLiteInstrumentation.execSQL; any other
        // Database runs the SQL itself. The Object cast only lets the type test compile.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_TIMESTAMP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastTimestamp entity) {
        // Clearing first makes a null userId, contactId or timestamp come out as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // type is a primitive, so it is always bound and never NULL; a default-constructed entity
        // writes 0.
        stmt.bindLong(3, entity.getType());

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastTimestamp entity) {
        // Must match the DatabaseStatement overload parameter for parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * type is read without an isNull check because its NOT NULL column always holds a value; the
     * other columns give null when NULL. With offset 2, contactId comes from column 5.
     */
    @Override
    public LastTimestamp readEntity(Cursor cursor, int offset) {
        LastTimestamp entity = new LastTimestamp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contactId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // timestamp
        );
        return entity;
    }

    /**
     * Uses the same mapping as the constructor path to refresh an existing entity, setting
     * nullable fields back to null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, LastTimestamp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getLong(offset + 2));
        entity.setContactId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    /**
     * Stores the new row's id as the entity id; _id is an INTEGER PRIMARY KEY, so the two are the
     * same value.
     */
    @Override
    protected final Long updateKeyAfterInsert(LastTimestamp entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity and an entity without an id both give null.
     */
    @Override
    public Long getKey(LastTimestamp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, and returns false only while id is null.
     */
    @Override
    public boolean hasKey(LastTimestamp entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
