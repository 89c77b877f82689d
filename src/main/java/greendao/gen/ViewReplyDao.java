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
public class ViewReplyDao extends AbstractDao<ViewReply, Void> {

    public static final String TABLENAME = "VIEW_REPLY";

    /**
     * Properties of entity ViewReply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SvrMsgId = new Property(0, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property QuoteId = new Property(1, String.class, "quoteId", false, "QUOTE_ID");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"VIEW_REPLY\" (" +
                "\"SVR_MSG_ID\" TEXT,"  +// 0: svrMsgId
                "\"QUOTE_ID\" TEXT);"; // 1: quoteId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIEW_REPLY\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ViewReply entity) {
        stmt.clearBindings();

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(1, svrMsgId);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(2, quoteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ViewReply entity) {
        stmt.clearBindings();

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(1, svrMsgId);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(2, quoteId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public ViewReply readEntity(Cursor cursor, int offset) {
        ViewReply entity = new ViewReply( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // svrMsgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // quoteId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ViewReply entity, int offset) {
        entity.setSvrMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQuoteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Void updateKeyAfterInsert(ViewReply entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(ViewReply entity) {
        return null;
    }

    @Override
    public boolean hasKey(ViewReply entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
