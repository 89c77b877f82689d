/*
 * Maps ChatDraftMsg objects to rows of the CHAT_DRAFT_MSG table for greenDAO's AbstractDao, which
 * calls these overrides. bindValues writes the six fields to statement parameters 1 to 6, and
 * readEntity reads them back from cursor columns offset+0 to offset+5. createTable fixes that
 * column order and Properties records it as ordinals 0 to 5, so the four must agree. On insert, a
 * null id leaves _id NULL, SQLite generates the key, and updateKeyAfterInsert copies it onto the
 * entity for getKey and hasKey.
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
 * DAO for ChatDraftMsg keyed by the Long value in column _id.
 */
@NBSInstrumented
public class ChatDraftMsgDao extends AbstractDao<ChatDraftMsg, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_DRAFT_MSG";

    /**
     * Properties of entity ChatDraftMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only ordinal 0 is flagged as primary key, and it maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatType = new Property(1, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ChatId = new Property(3, String.class, "chatId", false, "CHAT_ID");
        public final static Property DraftMsg = new Property(4, String.class, "draftMsg", false, "DRAFT_MSG");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }


    public ChatDraftMsgDao(DaoConfig config) {
        super(config);
    }

    public ChatDraftMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeat call on an existing table does nothing; with false SQLite
        // rejects the statement once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"CHAT_DRAFT_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"CHAT_TYPE\" INTEGER,"  +// 1: chatType
                "\"CREATE_TIME\" INTEGER,"  +// 2: createTime
                "\"CHAT_ID\" TEXT,"  +// 3: chatId
                "\"DRAFT_MSG\" TEXT,"  +// 4: draftMsg
                "\"USER_ID\" TEXT);"; // 5: userId
        // A plain SQLiteDatabase runs the SQL through the instrumentation helper, and other
        // Database implementations run it themselves. The cast through Object lets the check
        // compile against the unrelated type.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DRAFT_MSG\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Parameter n holds property ordinal n-1; for example chatId (ordinal 3) goes to parameter 4.
     * This must stay in step with the SQLiteStatement overload.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDraftMsg entity) {
        // Resetting every parameter to NULL first means a skipped null field is stored as NULL
        // rather than as a value left from an earlier binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            // The Integer chatType is widened to long for binding; for example, 2 is stored as
            // INTEGER 2.
            stmt.bindLong(2, chatType);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(4, chatId);
        }

        String draftMsg = entity.getDraftMsg();
        if (draftMsg != null) {
            stmt.bindString(5, draftMsg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; a column change has to be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDraftMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(2, chatType);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(4, chatId);
        }

        String draftMsg = entity.getDraftMsg();
        if (draftMsg != null) {
            stmt.bindString(5, draftMsg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /**
     * Reads only the key column and returns null for a NULL _id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 2, id comes from column 2 and userId from column 7. The isNull checks give null
     * fields where getInt or getLong would return 0.
     */
    @Override
    public ChatDraftMsg readEntity(Cursor cursor, int offset) {
        ChatDraftMsg entity = new ChatDraftMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // chatType
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chatId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // draftMsg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }

    /**
     * Overwrites all six fields of an existing instance, including setting them to null for NULL
     * columns.
     */
    @Override
    public void readEntity(Cursor cursor, ChatDraftMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChatId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDraftMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /**
     * Stores SQLite's generated row id on the entity so later updates and deletes can find the
     * row; it returns the same value boxed.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatDraftMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity.
     */
    @Override
    public Long getKey(ChatDraftMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so it must not be null; the result is false while id is null.
     */
    @Override
    public boolean hasKey(ChatDraftMsg entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, so the base DAO treats ChatDraftMsg instances as updatable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
