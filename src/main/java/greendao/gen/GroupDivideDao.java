/*
 * Maps GroupDivide objects to the GROUP_DIVIDE SQLite table under greenDAO's AbstractDao, which
 * runs queries and inserts and calls back into this class. createTable and dropTable issue the
 * schema statements. The two bindValues overloads copy an entity's fields into statement
 * parameters, and readKey and the readEntity overloads turn a cursor row back into an entity. All
 * of these share one fixed column order, the one listed in Properties: a field's bind index is its
 * ordinal plus one, and its cursor column is offset plus ordinal. After an insert,
 * updateKeyAfterInsert stores the new rowid in the entity.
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
public class GroupDivideDao extends AbstractDao<GroupDivide, Long> {

    public static final String TABLENAME = "GROUP_DIVIDE";

    /**
     * Properties of entity GroupDivide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column positions in createTable, the bind indices
         * (ordinal + 1) and the cursor columns (offset + ordinal). Only Id is flagged as the
         * primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupDivideType = new Property(1, Integer.class, "groupDivideType", false, "GROUP_DIVIDE_TYPE");
        public final static Property GroupDivideId = new Property(2, String.class, "groupDivideId", false, "GROUP_DIVIDE_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property GroupDivideName = new Property(4, String.class, "groupDivideName", false, "GROUP_DIVIDE_NAME");
    }


    public GroupDivideDao(DaoConfig config) {
        super(config);
    }

    public GroupDivideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. With false, the CREATE fails
        // if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_DIVIDE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"GROUP_DIVIDE_TYPE\" INTEGER,"  +// 1: groupDivideType
                "\"GROUP_DIVIDE_ID\" TEXT,"  +// 2: groupDivideId
                "\"USER_ID\" TEXT,"  +// 3: userId
                "\"GROUP_DIVIDE_NAME\" TEXT);"; // 4: groupDivideName
        // A SQLiteDatabase instance is executed through NBSSQLiteInstrumentation.execSQL. Any
        // other Database implementation runs the statement through its own execSQL.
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
        // With ifExists false, dropping a table that is not there raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_DIVIDE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupDivide entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is therefore stored as NULL, rather than keeping the value bound for a previous entity
        // on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key assigns a fresh
            // rowid on insert.
            stmt.bindLong(1, id);
        }

        Integer groupDivideType = entity.getGroupDivideType();
        if (groupDivideType != null) {
            // The Integer is widened to long for bindLong, matching the INTEGER column type.
            stmt.bindLong(2, groupDivideType);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(3, groupDivideId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String groupDivideName = entity.getGroupDivideName();
        if (groupDivideName != null) {
            stmt.bindString(5, groupDivideName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupDivide entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform statement
        // type. The two overloads must be changed together or inserts will differ by path.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer groupDivideType = entity.getGroupDivideType();
        if (groupDivideType != null) {
            stmt.bindLong(2, groupDivideType);
        }

        String groupDivideId = entity.getGroupDivideId();
        if (groupDivideId != null) {
            stmt.bindString(3, groupDivideId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String groupDivideName = entity.getGroupDivideName();
        if (groupDivideName != null) {
            stmt.bindString(5, groupDivideName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. The offset lets that block
        // start anywhere in the row; for example, with offset 5 the id comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupDivide readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before reading, so a NULL cell becomes a null field. For
        // example, with offset 0 a NULL in column 1 yields groupDivideType null.
        GroupDivide entity = new GroupDivide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // groupDivideType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupDivideId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // groupDivideName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupDivide entity, int offset) {
        // Refills an existing entity in the same column order as the constructor path. Every field
        // is overwritten, including with null when the cell is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupDivideType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGroupDivideId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupDivideName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupDivide entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so the object now carries the key that
        // getKey and hasKey report.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupDivide entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupDivide entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException. A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
