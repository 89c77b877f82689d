/*
 * Maps UploadFile objects to the UPLOAD_FILE SQLite table for greenDAO's AbstractDao, which calls
 * these hooks to insert, update, load and delete rows. createTable and dropTable run the schema
 * statements, bindValues copies an entity's ten fields into a prepared statement, readKey and the
 * readEntity overloads rebuild an entity from a cursor row, and updateKeyAfterInsert writes the
 * generated row id back into the entity. The column order, id through recId, is shared by the
 * Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets, and two
 * columns, hasUploadSize and fileSize, are INTEGER while the rest are TEXT, so each access uses
 * the matching long or string method.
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
public class UploadFileDao extends AbstractDao<UploadFile, Long> {

    /**
     * The CREATE and DROP strings below hard-code the same quoted name instead of using this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "UPLOAD_FILE";

    /**
     * Properties of entity UploadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the cursor offset in readEntity and
         * one less than the bind index in bindValues; true marks the primary key, stored in the
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TempFileId = new Property(2, String.class, "tempFileId", false, "TEMP_FILE_ID");
        /**
         * Typed Long, so its column is INTEGER, it is bound with bindLong and read with getLong;
         * FILE_SIZE at ordinal 7 is handled the same way.
         */
        public final static Property HasUploadSize = new Property(3, Long.class, "hasUploadSize", false, "HAS_UPLOAD_SIZE");
        public final static Property DataVersion = new Property(4, String.class, "dataVersion", false, "DATA_VERSION");
        public final static Property FileStatus = new Property(5, String.class, "fileStatus", false, "FILE_STATUS");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(7, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileId = new Property(8, String.class, "fileId", false, "FILE_ID");
        /**
         * Last ordinal, 9; a new column would take ordinal 10 and need matching edits in
         * createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property RecId = new Property(9, String.class, "recId", false, "REC_ID");
    }


    public UploadFileDao(DaoConfig config) {
        super(config);
    }

    public UploadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "UPLOAD_FILE"
        // (...), so it does nothing when the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT gives an insert with a NULL _id a fresh row id that is
        // never reused after a delete; all other columns are nullable, INTEGER for the two sizes
        // and TEXT for the rest.
        String sql = "CREATE TABLE " + constraint + "\"UPLOAD_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"TEMP_FILE_ID\" TEXT,"  +// 2: tempFileId
                "\"HAS_UPLOAD_SIZE\" INTEGER,"  +// 3: hasUploadSize
                "\"DATA_VERSION\" TEXT,"  +// 4: dataVersion
                "\"FILE_STATUS\" TEXT,"  +// 5: fileStatus
                "\"FILE_NAME\" TEXT,"  +// 6: fileName
                "\"FILE_SIZE\" INTEGER,"  +// 7: fileSize
                "\"FILE_ID\" TEXT,"  +// 8: fileId
                "\"REC_ID\" TEXT);"; // 9: recId
        // A raw SQLiteDatabase is sent through the instrumentation helper's execSQL so the
        // statement is recorded; any other Database implementation runs the SQL directly.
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
        // With ifExists false, dropping a missing table is an SQL error; true makes it a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadFile entity) {
        // The statement is reused across entities and null fields are skipped, so this clear is
        // what turns a skipped field into NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL so SQLite picks the key on insert; a set id is written
        // as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String tempFileId = entity.getTempFileId();
        if (tempFileId != null) {
            stmt.bindString(3, tempFileId);
        }

        // Long fields bind with bindLong at their ordinal plus one: hasUploadSize with ordinal 3
        // binds at 4, fileSize with ordinal 7 at 8.
        Long hasUploadSize = entity.getHasUploadSize();
        if (hasUploadSize != null) {
            stmt.bindLong(4, hasUploadSize);
        }

        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(5, dataVersion);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(6, fileStatus);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(9, fileId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            // Index 10 is the last parameter, one per table column.
            stmt.bindString(10, recId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for a raw android SQLiteStatement; both
     * must be changed together or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadFile entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String tempFileId = entity.getTempFileId();
        if (tempFileId != null) {
            stmt.bindString(3, tempFileId);
        }

        Long hasUploadSize = entity.getHasUploadSize();
        if (hasUploadSize != null) {
            stmt.bindLong(4, hasUploadSize);
        }

        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(5, dataVersion);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(6, fileStatus);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(8, fileSize);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(9, fileId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(10, recId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so a join placing two
        // columns first reads the key at index 2; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadFile readEntity(Cursor cursor, int offset) {
        // getLong is used only at offsets 0, 3 and 7, the INTEGER columns, and getString at the
        // rest; each isNull check keeps SQL NULL as Java null, and values go into the constructor
        // in column order.
        UploadFile entity = new UploadFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tempFileId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // hasUploadSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataVersion
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // recId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadFile entity, int offset) {
        // Overwrites all ten fields of an existing instance, writing null for NULL columns, so
        // nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempFileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasUploadSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDataVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFileId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(UploadFile entity, long rowId) {
        // Writes the row id SQLite returned into the entity so later updates and deletes can
        // address the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadFile entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadFile entity) {
        // Calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
