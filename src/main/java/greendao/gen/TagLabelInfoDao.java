/*
 * Maps TagLabelInfo objects to the TAG_LABEL_INFO table through greenDAO's AbstractDao, with the
 * Long id as key. Writes bind fields to parameters 1 to 8, and reads take cursor columns offset+0
 * to offset+7. Properties, the CREATE TABLE column list, the bind indexes and the cursor offsets
 * all use one positional order, which must be kept in step. Inserting lets SQLite assign _id, and
 * updateKeyAfterInsert copies that id back into the entity.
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
public class TagLabelInfoDao extends AbstractDao<TagLabelInfo, Long> {

    /**
     * The table name is repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "TAG_LABEL_INFO";

    /**
     * Properties of entity TagLabelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions 0 to 7 equal the cursor offsets and are one less than the bind
         * indexes used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TagId = new Property(2, String.class, "tagId", false, "TAG_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property Count = new Property(6, Integer.class, "count", false, "COUNT");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public TagLabelInfoDao(DaoConfig config) {
        super(config);
    }

    public TagLabelInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true. Otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text fields become TEXT columns, while count and timestamp become INTEGER. _id
        // autoincrements when no id is bound.
        String sql = "CREATE TABLE " + constraint + "\"TAG_LABEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"USER_ID\" TEXT,"  +// 1: userId
                "\"TAG_ID\" TEXT,"  +// 2: tagId
                "\"TYPE\" TEXT,"  +// 3: type
                "\"NAME\" TEXT,"  +// 4: name
                "\"COLOR\" TEXT,"  +// 5: color
                "\"COUNT\" INTEGER,"  +// 6: count
                "\"TIMESTAMP\" INTEGER);"; // 7: timestamp
        // An SQLiteDatabase instance is passed to NBSSQLiteInstrumentation.execSQL. Any other
        // Database runs the same SQL itself.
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
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_LABEL_INFO\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TagLabelInfo entity) {
        // Skipped null fields must end up NULL, which relies on clearing any value bound for an
        // earlier entity.
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL and SQLite generates the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }

        Integer count = entity.getCount();
        if (count != null) {
            // The Integer is widened to long for binding. For example, a count of 5 is stored as
            // INTEGER 5.
            stmt.bindLong(7, count);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TagLabelInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(7, count);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TagLabelInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eight consecutive columns starting at offset, turning each NULL
        // column into a null field. COUNT is read with getInt.
        TagLabelInfo entity = new TagLabelInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tagId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // count
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TagLabelInfo entity, int offset) {
        // Refills an existing entity from the same columns, overwriting every field, including
        // with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(TagLabelInfo entity, long rowId) {
        // Copies the row id SQLite assigned so that getKey and hasKey reflect the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TagLabelInfo entity) {
        // A null entity returns null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TagLabelInfo entity) {
        // Throws NullPointerException if entity is null, since it calls getId directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update existing rows of this table.
        return true;
    }

}
