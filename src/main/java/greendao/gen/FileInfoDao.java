/*
 * Maps FileInfo objects to rows of the SQLite table FILE_INFO and back, as a greenDAO AbstractDao
 * whose key is the Long _id column. One column order is shared by the Properties ordinals, the
 * CREATE TABLE text, the 1-based slots in both bindValues overloads and the cursor positions in
 * both readEntity methods, so adding or moving a column means changing all of them. AbstractDao
 * calls bindValues to write a row and readKey and readEntity to read one back. After an insert, it
 * passes SQLite's new row id to updateKeyAfterInsert, which stores it on the entity. The static
 * createTable and dropTable issue the table DDL.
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

/**
 * Long is the key type and maps to the _id column; a null id marks an entity that has not been
 * inserted, which is what hasKey tests.
 */
@NBSInstrumented
public class FileInfoDao extends AbstractDao<FileInfo, Long> {

    /**
     * createTable and dropTable write the table name out in their own SQL, so renaming the table
     * means changing those strings as well as this constant.
     */
    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is both the column's position in createTable and the amount readEntity adds
         * to its cursor offset, and only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileExt = new Property(1, String.class, "fileExt", false, "FILE_EXT");
        public final static Property FileId = new Property(2, String.class, "fileId", false, "FILE_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(5, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileStatus = new Property(6, String.class, "fileStatus", false, "FILE_STATUS");
        /**
         * INDEX is an SQL keyword, so the SQL here must keep column names in double quotes.
         */
        public final static Property Index = new Property(7, String.class, "index", false, "INDEX");
    }


    public FileInfoDao(DaoConfig config) {
        super(config);
    }

    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name: createTable(db, true)
        // yields CREATE TABLE IF NOT EXISTS "FILE_INFO" (...), while with false a second call
        // fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite pick ids above any it has already used, so ids of
        // deleted rows are not handed out again.
        String sql = "CREATE TABLE " + constraint + "\"FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FILE_EXT\" TEXT,"  +// 1: fileExt
                "\"FILE_ID\" TEXT,"  +// 2: fileId
                "\"USER_ID\" TEXT,"  +// 3: userId
                "\"FILE_NAME\" TEXT,"  +// 4: fileName
                "\"FILE_SIZE\" INTEGER,"  +// 5: fileSize
                "\"FILE_STATUS\" TEXT,"  +// 6: fileStatus
                "\"INDEX\" TEXT);"; // 7: index
        // The casts through Object let the compiler accept testing the Database interface against
        // SQLiteDatabase; a match runs the SQL through NBSSQLiteInstrumentation, otherwise the
        // Database runs it itself, and both paths execute the same text.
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
        // With ifExists false, dropping a missing table makes SQLite report an error; with true
        // that case does nothing. Rows go with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfo entity) {
        // Resets every slot to NULL first; a statement run again for another entity would
        // otherwise keep the old value in any slot this entity leaves null.
        stmt.clearBindings();

        // SQLite parameters are 1-based, so slot = ordinal + 1, e.g. fileExt (ordinal 1) binds to
        // slot 2. A null id leaves slot 1 NULL, so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(2, fileExt);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(3, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(6, fileSize);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(7, fileStatus);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(8, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        // Same mapping as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // the two must change together or the two write paths store different rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(2, fileExt);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(3, fileId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(6, fileSize);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(7, fileStatus);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(8, index);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a NULL id column comes back as a null key instead of
        // whatever getLong yields for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 7 in Properties order; with offset 3, id comes
        // from column 3 and index from column 10. A NULL column gives a null field.
        FileInfo entity = new FileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileExt
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // fileSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Overwrites every field of the given instance, so a NULL column clears a value the
        // instance held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileExt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFileStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIndex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(FileInfo entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes find
        // the row, e.g. rowId 42 gives entity.getId() == 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileInfo entity) {
        // Null-safe: a null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileInfo entity) {
        // Unlike getKey, this dereferences entity without a check, so callers must pass a non-null
        // FileInfo.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because FileInfo has setters, which updateKeyAfterInsert and the
        // three-argument readEntity rely on.
        return true;
    }

}
