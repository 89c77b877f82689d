/*
 * Maps OfficialAccountSubMenu objects to rows of the OFFICIAL_ACCOUNT_SUB_MENU table through
 * greenDAO's AbstractDao. The static helpers createTable and dropTable issue the schema SQL.
 * bindValues writes the eight fields into statement parameters, and readKey and readEntity read
 * them back from cursor columns. Properties, the CREATE TABLE text, both bindValues overloads and
 * both readEntity forms share one column order that must change everywhere at once.
 * updateKeyAfterInsert puts the generated row id into the entity.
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
public class OfficialAccountSubMenuDao extends AbstractDao<OfficialAccountSubMenu, Long> {

    /**
     * Must match the quoted table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "OFFICIAL_ACCOUNT_SUB_MENU";

    /**
     * Properties of entity OfficialAccountSubMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property equals its column position in createTable and its cursor
         * offset in readEntity. Id is the only property flagged as the key, and it maps to column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstMenuId = new Property(1, String.class, "firstMenuId", false, "FIRST_MENU_ID");
        public final static Property MenuId = new Property(2, String.class, "menuId", false, "MENU_ID");
        public final static Property MenuLink = new Property(3, String.class, "menuLink", false, "MENU_LINK");
        public final static Property MenuName = new Property(4, String.class, "menuName", false, "MENU_NAME");
        public final static Property MenuType = new Property(5, String.class, "menuType", false, "MENU_TYPE");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property Index = new Property(7, String.class, "index", false, "INDEX");
    }


    public OfficialAccountSubMenuDao(DaoConfig config) {
        super(config);
    }

    public OfficialAccountSubMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS and does nothing for
        // an existing table. With false, an existing table makes it fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert gets a new row id. All
        // other columns are nullable TEXT, and quoting lets INDEX serve as a column name.
        String sql = "CREATE TABLE " + constraint + "\"OFFICIAL_ACCOUNT_SUB_MENU\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"FIRST_MENU_ID\" TEXT,"  +// 1: firstMenuId
                "\"MENU_ID\" TEXT,"  +// 2: menuId
                "\"MENU_LINK\" TEXT,"  +// 3: menuLink
                "\"MENU_NAME\" TEXT,"  +// 4: menuName
                "\"MENU_TYPE\" TEXT,"  +// 5: menuType
                "\"USER_ID\" TEXT,"  +// 6: userId
                "\"INDEX\" TEXT);"; // 7: index
        // The instanceof check and the cast go through Object because Database and SQLiteDatabase
        // are unrelated types. An Android SQLiteDatabase runs the SQL through
        // NBSSQLiteInstrumentation.execSQL, and anything else runs it through Database.execSQL.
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
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFICIAL_ACCOUNT_SUB_MENU\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfficialAccountSubMenu entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's values into
        // parameters left unbound here.
        stmt.clearBindings();

        // Ordinal n binds at parameter n + 1, so id goes to 1 and index (ordinal 7) goes to 8. A
        // null field is skipped and stays NULL, which for id lets the table assign the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstMenuId = entity.getFirstMenuId();
        if (firstMenuId != null) {
            stmt.bindString(2, firstMenuId);
        }

        String menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindString(3, menuId);
        }

        String menuLink = entity.getMenuLink();
        if (menuLink != null) {
            stmt.bindString(4, menuLink);
        }

        String menuName = entity.getMenuName();
        if (menuName != null) {
            stmt.bindString(5, menuName);
        }

        String menuType = entity.getMenuType();
        if (menuType != null) {
            stmt.bindString(6, menuType);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(8, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfficialAccountSubMenu entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstMenuId = entity.getFirstMenuId();
        if (firstMenuId != null) {
            stmt.bindString(2, firstMenuId);
        }

        String menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindString(3, menuId);
        }

        String menuLink = entity.getMenuLink();
        if (menuLink != null) {
            stmt.bindString(4, menuLink);
        }

        String menuName = entity.getMenuName();
        if (menuName != null) {
            stmt.bindString(5, menuName);
        }

        String menuType = entity.getMenuType();
        if (menuType != null) {
            stmt.bindString(6, menuType);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(8, index);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfficialAccountSubMenu readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order. With offset 3, id is read from cursor column 3 and
        // index from column 10. A NULL column becomes a null field.
        OfficialAccountSubMenu entity = new OfficialAccountSubMenu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstMenuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // menuId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // menuLink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // menuName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // menuType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // index
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialAccountSubMenu entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstMenuId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMenuId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMenuLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMenuName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMenuType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIndex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(OfficialAccountSubMenu entity, long rowId) {
        // Stores the row id that SQLite returned for the insert, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfficialAccountSubMenu entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfficialAccountSubMenu entity) {
        // entity must not be null, since nothing checks it. A null id means no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as updateable.
        return true;
    }

}
