/*
 * Maps GroupFileInfo objects to the GROUP_FILE_INFO SQLite table under greenDAO's AbstractDao,
 * which drives queries and inserts and calls back into this class. createTable and dropTable issue
 * the schema statements. The two bindValues overloads copy an entity into statement parameters,
 * and readKey and the readEntity overloads rebuild entities from cursor rows. All of them rely on
 * one column order, listed in Properties: bind index equals ordinal plus one, and cursor column
 * equals offset plus ordinal. fileSize is the one NOT NULL column and is handled without null
 * checks; updateKeyAfterInsert stores the new rowid after an insert.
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
public class GroupFileInfoDao extends AbstractDao<GroupFileInfo, Long> {

    public static final String TABLENAME = "GROUP_FILE_INFO";

    /**
     * Properties of entity GroupFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must line up with the column positions in createTable, the bind indices
         * (ordinal + 1) and the cursor columns (offset + ordinal). Only Id is the primary key, and
         * it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadUrl = new Property(1, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property RecId = new Property(2, String.class, "recId", false, "REC_ID");
        public final static Property FileId = new Property(3, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        /**
         * Declared with primitive long.class, unlike the wrapper types around it. This matches the
         * NOT NULL column and the unconditional bind and read of fileSize.
         */
        public final static Property FileSize = new Property(5, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FromUserId = new Property(6, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FileTime = new Property(7, Long.class, "fileTime", false, "FILE_TIME");
        public final static Property PreviewUrl = new Property(8, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(10, String.class, "groupId", false, "GROUP_ID");
        public final static Property FileStatus = new Property(11, String.class, "fileStatus", false, "FILE_STATUS");
    }


    public GroupFileInfoDao(DaoConfig config) {
        super(config);
    }

    public GroupFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept. With false, the CREATE fails when the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"DOWNLOAD_URL\" TEXT,"  +// 1: downloadUrl
                "\"REC_ID\" TEXT,"  +// 2: recId
                "\"FILE_ID\" TEXT,"  +// 3: fileId
                "\"FILE_NAME\" TEXT,"  +// 4: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL,"  +// 5: fileSize
                "\"FROM_USER_ID\" TEXT,"  +// 6: fromUserId
                "\"FILE_TIME\" INTEGER,"  +// 7: fileTime
                "\"PREVIEW_URL\" TEXT,"  +// 8: previewUrl
                "\"USER_ID\" TEXT,"  +// 9: userId
                "\"GROUP_ID\" TEXT,"  +// 10: groupId
                "\"FILE_STATUS\" TEXT);"; // 11: fileStatus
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
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_FILE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupFileInfo entity) {
        // Resets all twelve parameters to NULL first. Each nullable field skipped below is then
        // stored as NULL, instead of reusing whatever a previous entity bound on the same
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns a new rowid on
            // insert.
            stmt.bindLong(1, id);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(2, downloadUrl);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(3, recId);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(4, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        // Bound without a null check because getFileSize returns a primitive long. Parameter 6 is
        // therefore filled on every bind, as the NOT NULL FILE_SIZE column requires; an entity
        // never given a size stores 0.
        stmt.bindLong(6, entity.getFileSize());

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            // fileTime is a Long and, unlike fileSize, is skipped when null, so FILE_TIME stays
            // NULL.
            stmt.bindLong(8, fileTime);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(9, previewUrl);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(11, groupId);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(12, fileStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupFileInfo entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform statement type.
        // Both overloads must keep the same indices and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(2, downloadUrl);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(3, recId);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(4, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getFileSize());

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(7, fromUserId);
        }

        Long fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindLong(8, fileTime);
        }

        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(9, previewUrl);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(11, groupId);
        }

        String fileStatus = entity.getFileStatus();
        if (fileStatus != null) {
            stmt.bindString(12, fileStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. For example, with offset 3
        // the id comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupFileInfo readEntity(Cursor cursor, int offset) {
        // Reads twelve columns starting at offset, in the constructor's argument order. Nullable
        // columns are null-checked so a NULL cell becomes a null field. fileSize at offset + 5 is
        // read directly as a long, since it feeds a primitive argument and its column is NOT NULL.
        GroupFileInfo entity = new GroupFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getLong(offset + 5), // fileSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // previewUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // fileStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupFileInfo entity, int offset) {
        // Refills an existing entity in the same column order as the constructor path, overwriting
        // every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here: setFileSize takes a primitive, and the NOT NULL column should always
        // hold a value.
        entity.setFileSize(cursor.getLong(offset + 5));
        entity.setFromUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPreviewUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFileStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupFileInfo entity, long rowId) {
        // Stores the rowid SQLite assigned, so the in-memory entity now has the key later updates
        // and deletes use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupFileInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupFileInfo entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException, unlike
        // getKey. A null id means there is no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
