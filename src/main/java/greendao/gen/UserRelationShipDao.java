/*
 * Maps UserRelationShip objects to the USER_RELATION_SHIP SQLite table for greenDAO's AbstractDao,
 * which calls these hooks when inserting, updating, loading and deleting. createTable and
 * dropTable run schema statements, bindValues copies an entity into a prepared statement, readKey
 * and the readEntity overloads rebuild one from a cursor row, and updateKeyAfterInsert writes the
 * generated row id back. The column order id, userId, domain, email, userName is shared by the
 * Properties ordinals, the CREATE TABLE text, the 1-based bind indexes and the 0-based cursor
 * offsets, so changing one place means changing all of them.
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
public class UserRelationShipDao extends AbstractDao<UserRelationShip, Long> {

    /**
     * The CREATE and DROP strings below hard-code the same quoted name instead of using this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "USER_RELATION_SHIP";

    /**
     * Properties of entity UserRelationShip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset and one less than the bind index; true marks the primary
         * key in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        /**
         * Last ordinal, 4; a new column would take ordinal 5 and need matching edits in
         * createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
    }


    public UserRelationShipDao(DaoConfig config) {
        super(config);
    }

    public UserRelationShipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left alone instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert gets a fresh row id
        // never reused after deletes; the four other columns are nullable TEXT with no uniqueness
        // rule.
        String sql = "CREATE TABLE " + constraint + "\"USER_RELATION_SHIP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"DOMAIN\" TEXT,"  +// 2: domain
                "\"EMAIL\" TEXT,"  +// 3: email
                "\"USER_NAME\" TEXT);"; // 4: userName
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RELATION_SHIP\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRelationShip entity) {
        // Null fields are skipped below, so this clear is what makes them NULL on a reused
        // statement instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind index is the ordinal plus one: userId 1 at 2, domain 2 at 3, email 3 at 4, userName
        // 4 at 5.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload for a raw android SQLiteStatement; both must
     * change together or the two write paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRelationShip entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, e.g. 5 when another
        // five-column entity comes first in a join; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserRelationShip readEntity(Cursor cursor, int offset) {
        // Values go into the constructor in column order, with each isNull check keeping SQL NULL
        // as Java null.
        UserRelationShip entity = new UserRelationShip( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRelationShip entity, int offset) {
        // Overwrites all five fields of an existing instance, writing null for NULL columns, so
        // nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserRelationShip entity, long rowId) {
        // Writes the row id SQLite returned into the entity so later updates and deletes can
        // address the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserRelationShip entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserRelationShip entity) {
        // Calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
