/*
 * Maps AutoTranslateInfo to the AUTO_TRANSLATE_INFO SQLite table through greenDAO, with
 * targetUserId as the string primary key. Static methods create and drop the table. The overrides
 * bind entity fields to statement parameters 1 to 4 and read them back from cursor columns
 * offset+0 to offset+3, in the same order as Properties. When the handle is an SQLiteDatabase,
 * table statements go through NBSSQLiteInstrumentation; otherwise they go straight to execSQL.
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
public class AutoTranslateInfoDao extends AbstractDao<AutoTranslateInfo, String> {

    public static final String TABLENAME = "AUTO_TRANSLATE_INFO";

    /**
     * Properties of entity AutoTranslateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match the column order in createTable and the cursor offsets in
         * readEntity; only TargetUserId is marked as the primary key.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property TargetUserId = new Property(1, String.class, "targetUserId", true, "TARGET_USER_ID");
        public final static Property TargetLan = new Property(2, String.class, "targetLan", false, "TARGET_LAN");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public AutoTranslateInfoDao(DaoConfig config) {
        super(config);
    }

    public AutoTranslateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"AUTO_TRANSLATE_INFO\" (" +
                "\"USER_ID\" TEXT," +
                "\"TARGET_USER_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TARGET_LAN\" TEXT NOT NULL ," +
                "\"TIMESTAMP\" INTEGER);"; // 3: timestamp
        // The cast to Object keeps the instanceof test legal against the declared Database type; a
        // matching handle is passed to the instrumentation helper instead.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_TRANSLATE_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AutoTranslateInfo entity) {
        // Null userId and timestamp are skipped, not bound, so clearing first ensures those
        // parameters are NULL and hold nothing from an earlier entity.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        // Both are bound unconditionally, matching the NOT NULL constraints on TARGET_USER_ID and
        // TARGET_LAN.
        stmt.bindString(2, entity.getTargetUserId());
        stmt.bindString(3, entity.getTargetLan());

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AutoTranslateInfo entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindString(2, entity.getTargetUserId());
        stmt.bindString(3, entity.getTargetLan());

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset+1, the TARGET_USER_ID position within the row.
        return cursor.getString(offset + 1);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(AutoTranslateInfo entity) {
        if (entity != null) {
            return entity.getTargetUserId();
        } else {
            return null;
        }
    }

    @Override
    public AutoTranslateInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so SQL NULL becomes a null field; a row with no
        // TIMESTAMP gives a null timestamp, not the 0 that getLong would return.
        AutoTranslateInfo entity = new AutoTranslateInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.getString(offset + 1), // targetUserId
                cursor.getString(offset + 2), // targetLan
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AutoTranslateInfo entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTargetUserId(cursor.getString(offset + 1));
        entity.setTargetLan(cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(AutoTranslateInfo entity, long rowId) {
        return entity.getTargetUserId();
    }

    @Override
    public boolean hasKey(AutoTranslateInfo entity) {
        // Always throws, so key-presence checks cannot be used with this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
