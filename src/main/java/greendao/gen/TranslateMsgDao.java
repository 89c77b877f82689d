/*
 * Maps TranslateMsg objects to the TRANSLATE_MSG SQLite table for greenDAO's AbstractDao, which
 * calls these hooks when inserting, updating, loading and deleting rows. createTable and dropTable
 * run the schema statements, bindValues copies an entity into a prepared statement, readKey and
 * the readEntity overloads turn a cursor row back into an entity, and updateKeyAfterInsert and
 * getKey tie the entity's id to the _id column. All of them depend on one column order, id,
 * userId, svrMsgId, sourceLan, targetLan, translateMsg, which the Properties ordinals, the CREATE
 * TABLE text, the 1-based bind indexes and the 0-based cursor offsets must keep in step.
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
public class TranslateMsgDao extends AbstractDao<TranslateMsg, Long> {

    /**
     * The CREATE and DROP strings below hard-code the same quoted name instead of using this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "TRANSLATE_MSG";

    /**
     * Properties of entity TranslateMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the cursor offset used in readEntity
         * and one less than the bind index in bindValues; true marks the primary key, stored in
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SvrMsgId = new Property(2, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property SourceLan = new Property(3, String.class, "sourceLan", false, "SOURCE_LAN");
        public final static Property TargetLan = new Property(4, String.class, "targetLan", false, "TARGET_LAN");
        /**
         * Last ordinal, 5; a new column would take ordinal 6 and need matching changes in
         * createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property TranslateMsg = new Property(5, String.class, "translateMsg", false, "TRANSLATE_MSG");
    }


    public TranslateMsgDao(DaoConfig config) {
        super(config);
    }

    public TranslateMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TRANSLATE_MSG"
        // (...), so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes an insert with a NULL _id get a fresh row id,
        // and SQLite never reuses ids of deleted rows for this table; every other column is
        // nullable TEXT.
        String sql = "CREATE TABLE " + constraint + "\"TRANSLATE_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"SVR_MSG_ID\" TEXT,"  +// 2: svrMsgId
                "\"SOURCE_LAN\" TEXT,"  +// 3: sourceLan
                "\"TARGET_LAN\" TEXT,"  +// 4: targetLan
                "\"TRANSLATE_MSG\" TEXT);"; // 5: translateMsg
        // A raw SQLiteDatabase is routed through the instrumentation helper's execSQL so the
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
        // With ifExists false, dropping a table that is not there is an SQL error; true makes that
        // case a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_MSG\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateMsg entity) {
        // The statement is reused across entities, and a null field is simply left unbound, so
        // without this clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which lets SQLite assign the key on insert; a set id
        // is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind indexes are 1-based, so each column binds at its Properties ordinal plus one, e.g.
        // userId with ordinal 1 binds at 2.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(3, svrMsgId);
        }

        String sourceLan = entity.getSourceLan();
        if (sourceLan != null) {
            stmt.bindString(4, sourceLan);
        }

        String targetLan = entity.getTargetLan();
        if (targetLan != null) {
            stmt.bindString(5, targetLan);
        }

        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(6, translateMsg);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for a raw android SQLiteStatement; the
     * two must change together, or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(3, svrMsgId);
        }

        String sourceLan = entity.getSourceLan();
        if (sourceLan != null) {
            stmt.bindString(4, sourceLan);
        }

        String targetLan = entity.getTargetLan();
        if (targetLan != null) {
            stmt.bindString(5, targetLan);
        }

        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(6, translateMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, e.g. 3 when three other
        // columns come first in a join; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TranslateMsg readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null instead of letting getLong or getString
        // produce a value, and the values go into the constructor in column order.
        TranslateMsg entity = new TranslateMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // svrMsgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sourceLan
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetLan
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // translateMsg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslateMsg entity, int offset) {
        // Overwrites every field of an existing instance, setting fields to null for NULL columns,
        // so nothing from the instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSvrMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceLan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetLan(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTranslateMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(TranslateMsg entity, long rowId) {
        // Writes the row id SQLite returned into the entity so later updates and deletes can
        // address the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslateMsg entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslateMsg entity) {
        // Calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
