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
public class TranslateMsgDao extends AbstractDao<TranslateMsg, Void> {

    public static final String TABLENAME = "TRANSLATE_MSG";

    /**
     * Properties of entity TranslateMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property SvrMsgId = new Property(1, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property SourceLan = new Property(2, String.class, "sourceLan", false, "SOURCE_LAN");
        public final static Property TargetLan = new Property(3, String.class, "targetLan", false, "TARGET_LAN");
        public final static Property TranslateMsg = new Property(4, String.class, "translateMsg", false, "TRANSLATE_MSG");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"TRANSLATE_MSG\" (" +
                "\"USER_ID\" TEXT,"  +// 0: userId
                "\"SVR_MSG_ID\" TEXT,"  +// 1: svrMsgId
                "\"SOURCE_LAN\" TEXT,"  +// 2: sourceLan
                "\"TARGET_LAN\" TEXT,"  +// 3: targetLan
                "\"TRANSLATE_MSG\" TEXT);"; // 4: translateMsg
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_MSG\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateMsg entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(2, svrMsgId);
        }

        String sourceLan = entity.getSourceLan();
        if (sourceLan != null) {
            stmt.bindString(3, sourceLan);
        }

        String targetLan = entity.getTargetLan();
        if (targetLan != null) {
            stmt.bindString(4, targetLan);
        }

        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(5, translateMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateMsg entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(2, svrMsgId);
        }

        String sourceLan = entity.getSourceLan();
        if (sourceLan != null) {
            stmt.bindString(3, sourceLan);
        }

        String targetLan = entity.getTargetLan();
        if (targetLan != null) {
            stmt.bindString(4, targetLan);
        }

        String translateMsg = entity.getTranslateMsg();
        if (translateMsg != null) {
            stmt.bindString(5, translateMsg);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public TranslateMsg readEntity(Cursor cursor, int offset) {
        TranslateMsg entity = new TranslateMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // svrMsgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceLan
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetLan
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // translateMsg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslateMsg entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSvrMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSourceLan(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetLan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTranslateMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Void updateKeyAfterInsert(TranslateMsg entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(TranslateMsg entity) {
        return null;
    }

    @Override
    public boolean hasKey(TranslateMsg entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
