/*
 * Maps ViewReply objects to rows of the four-column VIEW_REPLY table through AbstractDao with a
 * Long key. Table SQL is built as text and run, through an instrumentation helper when the
 * database is a plain SQLiteDatabase. bindValues writes the fields into parameters 1 to 4, and
 * readEntity and readKey read them from cursor columns offset to offset+3, so the Properties
 * ordinals, the table SQL and the ViewReply constructor must keep one column order.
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
public class ViewReplyDao extends AbstractDao<ViewReply, Long> {

    public static final String TABLENAME = "VIEW_REPLY";

    /**
     * Properties of entity ViewReply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the key column read at offset+0 and bound as
         * parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SvrMsgId = new Property(1, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property QuoteId = new Property(2, String.class, "quoteId", false, "QUOTE_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public ViewReplyDao(DaoConfig config) {
        super(config);
    }

    public ViewReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses whether an existing VIEW_REPLY table is left alone or makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained; the three TEXT columns accept NULL.
        String sql = "CREATE TABLE " + constraint + "\"VIEW_REPLY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"SVR_MSG_ID\" TEXT,"  +// 1: svrMsgId
                "\"QUOTE_ID\" TEXT," + // 2: quoteId
                "\"USER_ID\" TEXT);"; // 3: userId
        // The Object cast lets the instanceof test compile; a plain SQLiteDatabase runs the SQL
        // through NBSSQLiteInstrumentation, any other Database runs it directly.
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
        // IF EXISTS is added only when ifExists is true, so dropping a missing table without it
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIEW_REPLY\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ViewReply entity) {
        // Clears values left from the previous entity bound to this reused statement, so any null
        // field below ends up NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound makes the insert take a fresh row id.
            stmt.bindLong(1, id);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            // Parameter numbers are ordinal plus one: svrMsgId 2, quoteId 3, userId 4.
            stmt.bindString(2, svrMsgId);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(3, quoteId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ViewReply entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(2, svrMsgId);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(3, quoteId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ViewReply readEntity(Cursor cursor, int offset) {
        // With offset 0, quoteId comes from column 2; each NULL column becomes null.
        ViewReply entity = new ViewReply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // svrMsgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // quoteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ViewReply entity, int offset) {
        // Refreshes all four fields of an existing instance, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvrMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ViewReply entity, long rowId) {
        // Stores the new row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ViewReply entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ViewReply entity) {
        // Expects a non-null entity; true only once id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update rows and refresh ViewReply instances.
        return true;
    }

}
