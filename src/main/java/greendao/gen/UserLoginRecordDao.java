/*
 * Maps UserLoginRecord objects to the three-column USER_LOGIN_RECORD SQLite table for greenDAO's
 * AbstractDao, which calls these hooks for inserts, updates, loads and deletes. createTable and
 * dropTable run schema statements, bindValues copies id, loginName and userId into a prepared
 * statement, and readKey and the readEntity overloads rebuild an entity from a cursor row. The
 * order id, loginName, userId is shared by the Properties ordinals, the CREATE TABLE text, the
 * bind indexes and the cursor offsets.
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
public class UserLoginRecordDao extends AbstractDao<UserLoginRecord, Long> {

    /**
     * The CREATE and DROP strings below hard-code the same quoted name instead of using this
     * constant.
     */
    public static final String TABLENAME = "USER_LOGIN_RECORD";

    /**
     * Properties of entity UserLoginRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset and one less than the bind index; true marks the primary
         * key in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginName = new Property(1, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }


    public UserLoginRecordDao(DaoConfig config) {
        super(config);
    }

    public UserLoginRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert gets a fresh, never
        // reused row id; LOGIN_NAME and USER_ID are nullable TEXT with no uniqueness rule, so
        // repeated records are allowed.
        String sql = "CREATE TABLE " + constraint + "\"USER_LOGIN_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"LOGIN_NAME\" TEXT,"  +// 1: loginName
                "\"USER_ID\" TEXT);"; // 2: userId
        // A raw SQLiteDatabase goes through the instrumentation helper's execSQL so the statement
        // is recorded; other Database implementations run it directly.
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOGIN_RECORD\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLoginRecord entity) {
        // Clearing is needed because null fields are skipped below; without it a reused statement
        // would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind index is the Properties ordinal plus one: loginName 1 binds at 2, userId 2 at 3.
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload for a raw android SQLiteStatement; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLoginRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserLoginRecord readEntity(Cursor cursor, int offset) {
        // Uses the three-argument constructor, passing values in column order and keeping SQL NULL
        // as Java null.
        UserLoginRecord entity = new UserLoginRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserLoginRecord entity, int offset) {
        // Overwrites all three fields of an existing instance, writing null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserLoginRecord entity, long rowId) {
        // Writes the row id SQLite returned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserLoginRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserLoginRecord entity) {
        // Calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
