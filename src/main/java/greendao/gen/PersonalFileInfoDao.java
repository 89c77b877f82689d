/*
 * Maps PersonalFileInfo objects to the PERSONAL_FILE_INFO SQLite table for greenDAO's AbstractDao,
 * which runs the queries and calls back here to move values. createTable and dropTable run DDL,
 * bindValues copies fields into a prepared statement, and readKey and readEntity copy a cursor row
 * back. One column order ties them together: Properties ordinal n is column n of the CREATE TABLE
 * text, statement parameter n+1 and cursor column offset+n. A column change must therefore touch
 * all of them.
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
public class PersonalFileInfoDao extends AbstractDao<PersonalFileInfo, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell it out instead of using
     * this constant.
     */
    public static final String TABLENAME = "PERSONAL_FILE_INFO";

    /**
     * Properties of entity PersonalFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Id
         * is the key, and it maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property FileTime = new Property(3, Long.class, "fileTime", false, "FILE_TIME");
        public final static Property FromUserId = new Property(4, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(5, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property SvrMsgId = new Property(6, String.class, "svrMsgId", false, "SVR_MSG_ID");
    }


    public PersonalFileInfoDao(DaoConfig config) {
        super(config);
    }

    public PersonalFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false SQLite raises an error if the table exists. Only _id
        // has a constraint, so the other columns accept the NULLs that bindValues leaves unbound.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"PERSONAL_FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FILE_ID\" TEXT,"  +// 1: fileId
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"FILE_TIME\" INTEGER,"  +// 3: fileTime
                "\"FROM_USER_ID\" TEXT,"  +// 4: fromUserId
                "\"TO_USER_ID\" TEXT,"  +// 5: toUserId
                "\"SVR_MSG_ID\" TEXT);"; // 6: svrMsgId
        // A db that is itself an SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL;
        // anything else runs its own execSQL. The (Object) cast lets the instanceof test compile,
        // as SQLiteDatabase is a final class that does not implement Database.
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
        // With ifExists false, dropping a missing table raises an SQLite error; either way all
        // rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSONAL_FILE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Clearing first matters because greenDAO reuses prepared statements: a null field is not
     * bound, so it must fall back to NULL rather than keep the last entity's value. Parameter
     * index is ordinal plus one, e.g. fileTime (ordinal 3) goes to 4. On insert, a null id leaves
     * _id NULL so SQLite assigns one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonalFileInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindLong(4, fileTime);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(7, svrMsgId);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; keep its indices and null checks identical to the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonalFileInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindLong(4, fileTime);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(6, toUserId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(7, svrMsgId);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor row; a NULL _id yields null
     * without calling getLong.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds the entity positionally, with column offset+n feeding constructor argument n and
     * isNull keeping SQL NULL as null. With offset 2, svrMsgId comes from column 8.
     */
    @Override
    public PersonalFileInfo readEntity(Cursor cursor, int offset) {
        PersonalFileInfo entity = new PersonalFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // fileTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // svrMsgId
        );
        return entity;
    }

    /**
     * Overwrites every field, id included, so nothing from the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, PersonalFileInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFromUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSvrMsgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /**
     * Receives the rowid SQLite assigned on insert. Storing it in id lets later update and delete
     * calls target this row and makes hasKey true.
     */
    @Override
    protected final Long updateKeyAfterInsert(PersonalFileInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PersonalFileInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so it must not be null; true means an _id is
     * present.
     */
    @Override
    public boolean hasKey(PersonalFileInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao these entities can be changed in place, as updateKeyAfterInsert does with
     * setId.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
