/*
 * Maps DeviceMessage objects to the DEVICE_MESSAGE table for greenDAO's AbstractDao, which drives
 * inserts, updates and loads through the overrides here. createTable and dropTable emit the DDL.
 * The bindValues overloads write fields into statement parameters 1 to 14, and readEntity reads
 * cursor columns offset+0 to offset+13 back. Three orders must stay in step: the Properties
 * ordinals, the column list in createTable and the bind parameter numbers, which are each ordinal
 * plus one. Statements on a raw platform database go through NBSSQLiteInstrumentation.execSQL, and
 * all others go through Database.execSQL.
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
public class DeviceMessageDao extends AbstractDao<DeviceMessage, Long> {

    public static final String TABLENAME = "DEVICE_MESSAGE";

    /**
     * Properties of entity DeviceMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key. Ordinal 0 is the column readKey reads at
         * offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property SvrMsgId = new Property(3, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property Resend = new Property(4, Boolean.class, "resend", false, "RESEND");
        public final static Property FromEquipment = new Property(5, Integer.class, "fromEquipment", false, "FROM_EQUIPMENT");
        public final static Property Toequipment = new Property(6, Integer.class, "toequipment", false, "TOEQUIPMENT");
        public final static Property Play = new Property(7, Boolean.class, "play", false, "PLAY");
        public final static Property LocalFile = new Property(8, String.class, "localFile", false, "LOCAL_FILE");
        public final static Property Msg = new Property(9, String.class, "msg", false, "MSG");
        public final static Property Meta = new Property(10, String.class, "meta", false, "META");
        public final static Property MsgType = new Property(11, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property ChatType = new Property(12, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property SendStatus = new Property(13, Boolean.class, "sendStatus", false, "SEND_STATUS");
    }


    /**
     * Constructor without a session, for use outside a DaoSession.
     */
    public DeviceMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form lets the base class reach the owning DaoSession and its identity scope.
     */
    public DeviceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if DEVICE_MESSAGE already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite does not reuse the ids of deleted rows. The three Boolean
        // fields get INTEGER columns, and the DAO stores 1 or 0 in them.
        String sql = "CREATE TABLE " + constraint + "\"DEVICE_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"TIMESTAMP\" INTEGER,"  +// 1: timestamp
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"SVR_MSG_ID\" TEXT,"  +// 3: svrMsgId
                "\"RESEND\" INTEGER,"  +// 4: resend
                "\"FROM_EQUIPMENT\" INTEGER,"  +// 5: fromEquipment
                "\"TOEQUIPMENT\" INTEGER,"  +// 6: toequipment
                "\"PLAY\" INTEGER,"  +// 7: play
                "\"LOCAL_FILE\" TEXT,"  +// 8: localFile
                "\"MSG\" TEXT,"  +// 9: msg
                "\"META\" TEXT,"  +// 10: meta
                "\"MSG_TYPE\" INTEGER,"  +// 11: msgType
                "\"CHAT_TYPE\" INTEGER,"  +// 12: chatType
                "\"SEND_STATUS\" INTEGER);"; // 13: sendStatus
        // Casting through Object lets the check compile between greenDAO's Database interface and
        // the platform class. On a match, the statement runs through the instrumentation wrapper
        // rather than directly.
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
        // With ifExists false, dropping a table that is absent raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_MESSAGE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceMessage entity) {
        // The statement is reused across entities. Clearing first means a field that is null now
        // stays NULL, instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and the INTEGER PRIMARY KEY column gets a
            // new row id. For example, inserting an object with id null gets the next id, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(4, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            // Encodes true as 1 and false as 0. readEntity decodes with getShort != 0, so any
            // non-zero value stored by other code reads back as true.
            stmt.bindLong(5, resend ? 1L: 0L);
        }

        Integer fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindLong(6, fromEquipment);
        }

        Integer toequipment = entity.getToequipment();
        if (toequipment != null) {
            stmt.bindLong(7, toequipment);
        }

        Boolean play = entity.getPlay();
        if (play != null) {
            stmt.bindLong(8, play ? 1L: 0L);
        }

        String localFile = entity.getLocalFile();
        if (localFile != null) {
            stmt.bindString(9, localFile);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }

        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(11, meta);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(12, msgType);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(13, chatType);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(14, sendStatus ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(4, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(5, resend ? 1L: 0L);
        }

        Integer fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindLong(6, fromEquipment);
        }

        Integer toequipment = entity.getToequipment();
        if (toequipment != null) {
            stmt.bindLong(7, toequipment);
        }

        Boolean play = entity.getPlay();
        if (play != null) {
            stmt.bindLong(8, play ? 1L: 0L);
        }

        String localFile = entity.getLocalFile();
        if (localFile != null) {
            stmt.bindString(9, localFile);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }

        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(11, meta);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(12, msgType);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(13, chatType);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(14, sendStatus ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceMessage readEntity(Cursor cursor, int offset) {
        // Offset lets the entity's columns start partway through a wider row. For example, at
        // offset 0 a row with RESEND 1 and PLAY NULL gives resend true and play null.
        DeviceMessage entity = new DeviceMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // svrMsgId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // resend
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // fromEquipment
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // toequipment
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // play
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localFile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // meta
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // msgType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // chatType
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // sendStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceMessage entity, int offset) {
        // Overwrites every field of an existing object in place, so a field whose column is NULL
        // becomes null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSvrMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFromEquipment(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setToequipment(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPlay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLocalFile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMeta(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsgType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setChatType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSendStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(DeviceMessage entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it in the entity lets later updates and
        // deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceMessage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceMessage entity) {
        // The entity must not be null, since unlike getKey this dereferences it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class run UPDATE statements for this entity, not just inserts and
        // deletes.
        return true;
    }

}
