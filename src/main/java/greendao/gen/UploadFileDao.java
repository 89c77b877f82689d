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
public class UploadFileDao extends AbstractDao<UploadFile, Void> {

    public static final String TABLENAME = "UPLOAD_FILE";

    /**
     * Properties of entity UploadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property TempFileId = new Property(1, String.class, "tempFileId", false, "TEMP_FILE_ID");
        public final static Property HasUploadSize = new Property(2, Long.class, "hasUploadSize", false, "HAS_UPLOAD_SIZE");
        public final static Property DataVersion = new Property(3, String.class, "dataVersion", false, "DATA_VERSION");
        public final static Property FileStatus = new Property(4, String.class, "fileStatus", false, "FILE_STATUS");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(6, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileId = new Property(7, String.class, "fileId", false, "FILE_ID");
        public final static Property RecId = new Property(8, String.class, "recId", false, "REC_ID");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"UPLOAD_FILE\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"TEMP_FILE_ID\" TEXT,"  +// 1: tempFileId
                "\"HAS_UPLOAD_SIZE\" INTEGER,"  +// 2: hasUploadSize
                "\"DATA_VERSION\" TEXT,"  +// 3: dataVersion
                "\"FILE_STATUS\" TEXT,"  +// 4: fileStatus
                "\"FILE_NAME\" TEXT,"  +// 5: fileName
                "\"FILE_SIZE\" INTEGER,"  +// 6: fileSize
                "\"FILE_ID\" TEXT,"  +// 7: fileId
                "\"REC_ID\" TEXT);"; // 8: recId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadFile entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String tempFileId = entity.getTempFileId();
        if (tempFileId != null) {
            stmt.bindString(2, tempFileId);
        }

        Long hasUploadSize = entity.getHasUploadSize();
        if (hasUploadSize != null) {
            stmt.bindLong(3, hasUploadSize);
        }

        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(4, dataVersion);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(5, fileStatus);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(8, fileId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(9, recId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadFile entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String tempFileId = entity.getTempFileId();
        if (tempFileId != null) {
            stmt.bindString(2, tempFileId);
        }

        Long hasUploadSize = entity.getHasUploadSize();
        if (hasUploadSize != null) {
            stmt.bindLong(3, hasUploadSize);
        }

        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(4, dataVersion);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(5, fileStatus);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(8, fileId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(9, recId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public UploadFile readEntity(Cursor cursor, int offset) {
        UploadFile entity = new UploadFile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tempFileId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // hasUploadSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fileSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // recId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadFile entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTempFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHasUploadSize(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDataVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Void updateKeyAfterInsert(UploadFile entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(UploadFile entity) {
        return null;
    }

    @Override
    public boolean hasKey(UploadFile entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
