/*
 * Maps SystemNotify objects to the SYSTEM_NOTIFY table for greenDAO's AbstractDao, keyed by the
 * Long id. createTable and dropTable build the schema SQL. For writes, the two bindValues methods
 * copy entity fields into statement parameters 1 to 9; for reads, readKey and both readEntity
 * methods copy cursor columns offset+0 to offset+8 back. The positions fixed in Properties, the
 * column order in CREATE TABLE, the bind indexes and the cursor offsets must all agree, because
 * each step addresses columns by position rather than by name. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity so later updates and deletes can find
 * the row.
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
public class SystemNotifyDao extends AbstractDao<SystemNotify, Long> {

    /**
     * The table name is also written literally inside createTable and dropTable, so all three must
     * change together.
     */
    public static final String TABLENAME = "SYSTEM_NOTIFY";

    /**
     * Properties of entity SystemNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position, equal to the bind index minus one
         * and to the cursor offset. The true flag marks the primary key, which maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Cmd = new Property(2, String.class, "cmd", false, "CMD");
        public final static Property ContactType = new Property(3, Long.class, "contactType", false, "CONTACT_TYPE");
        public final static Property ContactId = new Property(4, String.class, "contactId", false, "CONTACT_ID");
        public final static Property AddTime = new Property(5, Long.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Processed = new Property(7, Boolean.class, "processed", false, "PROCESSED");
        public final static Property RelatedId = new Property(8, String.class, "relatedId", false, "RELATED_ID");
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
        // With ifNotExists true, calling this on an existing table does nothing. With false,
        // SQLite rejects a second CREATE TABLE for the same name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the row id when the id
        // parameter is left unbound. PROCESSED keeps the boolean as an INTEGER.
        String sql = "CREATE TABLE " + constraint + "\"SYSTEM_NOTIFY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"CMD\" TEXT,"  +// 2: cmd
                "\"CONTACT_TYPE\" INTEGER,"  +// 3: contactType
                "\"CONTACT_ID\" TEXT,"  +// 4: contactId
                "\"ADD_TIME\" INTEGER,"  +// 5: addTime
                "\"UPDATE_TIME\" INTEGER,"  +// 6: updateTime
                "\"PROCESSED\" INTEGER,"  +// 7: processed
                "\"RELATED_ID\" TEXT);"; // 8: relatedId
        // When the Database object is itself an SQLiteDatabase, the SQL runs through
        // NBSSQLiteInstrumentation.execSQL. Otherwise it runs on the greenDAO Database directly.
        // Both branches execute the same statement text.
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
        // With ifExists false, dropping a table that is not there raises an SQL error. With true,
        // the same call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_NOTIFY\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemNotify entity) {
        // Null fields are skipped below rather than bound as NULL. Without clearing first, a
        // statement used for an earlier entity would keep that entity's value in the skipped slot
        // instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which for the INTEGER PRIMARY KEY column lets SQLite
        // choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        Long contactType = entity.getContactType();
        if (contactType != null) {
            stmt.bindLong(4, contactType);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(5, contactId);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(6, addTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }

        Boolean processed = entity.getProcessed();
        if (processed != null) {
            // true is written as 1 and false as 0. readEntity turns any nonzero stored value back
            // into true.
            stmt.bindLong(8, processed ? 1L: 0L);
        }

        String relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindString(9, relatedId);
        }
    }

    /**
     * Binds the same nine values for a raw Android SQLiteStatement, so any change to the
     * DatabaseStatement overload must be repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemNotify entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(3, cmd);
        }

        Long contactType = entity.getContactType();
        if (contactType != null) {
            stmt.bindLong(4, contactType);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(5, contactId);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(6, addTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }

        Boolean processed = entity.getProcessed();
        if (processed != null) {
            stmt.bindLong(8, processed ? 1L: 0L);
        }

        String relatedId = entity.getRelatedId();
        if (relatedId != null) {
            stmt.bindString(9, relatedId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns. A NULL _id gives a null key
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemNotify readEntity(Cursor cursor, int offset) {
        // offset lets the entity start partway through a cursor row; for example, offset 3 reads
        // id from column 3 and relatedId from column 11. Each NULL column becomes a null field,
        // and PROCESSED is read as a short and compared with 0 to rebuild the Boolean.
        SystemNotify entity = new SystemNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cmd
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contactType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // addTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // processed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // relatedId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemNotify entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and NULL
        // handling as the constructing readEntity. A NULL column therefore clears a field that was
        // previously set.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContactType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContactId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProcessed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setRelatedId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(SystemNotify entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it makes hasKey true and getKey
        // return it from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemNotify entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemNotify entity) {
        // Unlike getKey, this dereferences entity, so passing null throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated in place.
        return true;
    }

}
