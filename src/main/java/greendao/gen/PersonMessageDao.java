/*
 * Maps PersonMessage objects to the PERSON_MESSAGE table for greenDAO's AbstractDao, keyed by the
 * Long id in the _id column. createTable and dropTable issue the DDL, while bindValues writes an
 * entity into a reused insert or update statement, readEntity builds or refreshes one from a
 * cursor row, and updateKeyAfterInsert copies the new row id back. The 21 columns follow a single
 * order, id through virusStatus, shared by the Property ordinals, the CREATE TABLE list, the
 * 1-based bind indices and the cursor offsets, so adding or moving a column means editing each of
 * them and both bindValues overloads.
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
public class PersonMessageDao extends AbstractDao<PersonMessage, Long> {

    /**
     * createTable and dropTable quote this name and spell it out again rather than using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "PERSON_MESSAGE";

    /**
     * Properties of entity PersonMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset, and the ordinal plus one is the bind index: Resend at
         * ordinal 8 binds at 9 and is read from offset + 8. Only Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SvrMsgId = new Property(1, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property FriendUid = new Property(3, String.class, "friendUid", false, "FRIEND_UID");
        public final static Property ToUserId = new Property(4, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property FromUserName = new Property(7, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property Resend = new Property(8, Boolean.class, "resend", false, "RESEND");
        public final static Property Extra = new Property(9, Integer.class, "extra", false, "EXTRA");
        public final static Property FromSvrMsgId = new Property(10, String.class, "fromSvrMsgId", false, "FROM_SVR_MSG_ID");
        public final static Property FromEquipment = new Property(11, String.class, "fromEquipment", false, "FROM_EQUIPMENT");
        public final static Property MediaPlayed = new Property(12, Boolean.class, "mediaPlayed", false, "MEDIA_PLAYED");
        public final static Property MediaUrl = new Property(13, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property Msg = new Property(14, String.class, "msg", false, "MSG");
        public final static Property MsgMeta = new Property(15, String.class, "msgMeta", false, "MSG_META");
        public final static Property SendStatus = new Property(16, Boolean.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ReadStatus = new Property(17, Integer.class, "readStatus", false, "READ_STATUS");
        public final static Property Sync = new Property(18, Boolean.class, "sync", false, "SYNC");
        public final static Property ReadyToPush = new Property(19, Boolean.class, "readyToPush", false, "READY_TO_PUSH");
        public final static Property VirusStatus = new Property(20, Integer.class, "virusStatus", false, "VIRUS_STATUS");
    }


    public PersonMessageDao(DaoConfig config) {
        super(config);
    }

    public PersonMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Pass true when the table may already exist; with false a second call fails because
        // CREATE TABLE refuses an existing name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The Boolean fields (resend, mediaPlayed, sendStatus, sync, readyToPush) get INTEGER
        // columns beside the true integer and long fields, because SQLite has no boolean type. The
        // AUTOINCREMENT key keeps ids of deleted rows from being handed out again.
        String sql = "CREATE TABLE " + constraint + "\"PERSON_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"SVR_MSG_ID\" TEXT,"  +// 1: svrMsgId
                "\"MSG_TYPE\" INTEGER,"  +// 2: msgType
                "\"FRIEND_UID\" TEXT,"  +// 3: friendUid
                "\"TO_USER_ID\" TEXT,"  +// 4: toUserId
                "\"TIMESTAMP\" INTEGER,"  +// 5: timestamp
                "\"USER_ID\" TEXT,"  +// 6: userId
                "\"FROM_USER_NAME\" TEXT,"  +// 7: fromUserName
                "\"RESEND\" INTEGER,"  +// 8: resend
                "\"EXTRA\" INTEGER,"  +// 9: extra
                "\"FROM_SVR_MSG_ID\" TEXT,"  +// 10: fromSvrMsgId
                "\"FROM_EQUIPMENT\" TEXT,"  +// 11: fromEquipment
                "\"MEDIA_PLAYED\" INTEGER,"  +// 12: mediaPlayed
                "\"MEDIA_URL\" TEXT,"  +// 13: mediaUrl
                "\"MSG\" TEXT,"  +// 14: msg
                "\"MSG_META\" TEXT,"  +// 15: msgMeta
                "\"SEND_STATUS\" INTEGER,"  +// 16: sendStatus
                "\"READ_STATUS\" INTEGER,"  +// 17: readStatus
                "\"SYNC\" INTEGER,"  +// 18: sync
                "\"READY_TO_PUSH\" INTEGER,"  +// 19: readyToPush
                "\"VIRUS_STATUS\" INTEGER);"; // 20: virusStatus
        // A raw SQLiteDatabase has the DDL executed through NBSSQLiteInstrumentation.execSQL; any
        // other Database implementation executes it directly.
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
        // ifExists true turns a missing table into a no-op; false lets the DROP fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_MESSAGE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonMessage entity) {
        // Clearing all 21 parameters first matters because each null field below is skipped rather
        // than bound. Without it, a reused statement would carry the previous message's value into
        // that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column gets a fresh id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(2, svrMsgId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // bindLong widens the Integer; SQLite stores it in the INTEGER column and readEntity
            // turns it back with getInt.
            stmt.bindLong(3, msgType);
        }

        String friendUid = entity.getFriendUid();
        if (friendUid != null) {
            stmt.bindString(4, friendUid);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The Long goes through bindLong unchanged, and readEntity reads it back with getLong
            // at offset + 5.
            stmt.bindLong(6, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(8, fromUserName);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            // Booleans are written as 1L or 0L; for example, resend true binds 1 at index 9. A
            // null Boolean is skipped and stays NULL, which keeps the third state.
            stmt.bindLong(9, resend ? 1L: 0L);
        }

        Integer extra = entity.getExtra();
        if (extra != null) {
            stmt.bindLong(10, extra);
        }

        String fromSvrMsgId = entity.getFromSvrMsgId();
        if (fromSvrMsgId != null) {
            stmt.bindString(11, fromSvrMsgId);
        }

        String fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindString(12, fromEquipment);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(13, mediaPlayed ? 1L: 0L);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(14, mediaUrl);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            // Strings travel as bound parameters rather than inside the SQL text, so quotes in a
            // message body need no escaping.
            stmt.bindString(15, msg);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(16, msgMeta);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            // The same 1/0 encoding applies to sendStatus, sync and readyToPush at indices 17, 19
            // and 20.
            stmt.bindLong(17, sendStatus ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(18, readStatus);
        }

        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(19, sync ? 1L: 0L);
        }

        Boolean readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindLong(20, readyToPush ? 1L: 0L);
        }

        Integer virusStatus = entity.getVirusStatus();
        if (virusStatus != null) {
            // Index 21 is the last parameter and matches the 21st column of the CREATE TABLE list.
            stmt.bindLong(21, virusStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonMessage entity) {
        // Cleared for the same reason: skipped parameters must read as NULL, not as the last
        // message's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(2, svrMsgId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }

        String friendUid = entity.getFriendUid();
        if (friendUid != null) {
            stmt.bindString(4, friendUid);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(5, toUserId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(8, fromUserName);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            // Same encoding: true binds 1L, false binds 0L, and null leaves the parameter NULL.
            stmt.bindLong(9, resend ? 1L: 0L);
        }

        Integer extra = entity.getExtra();
        if (extra != null) {
            stmt.bindLong(10, extra);
        }

        String fromSvrMsgId = entity.getFromSvrMsgId();
        if (fromSvrMsgId != null) {
            stmt.bindString(11, fromSvrMsgId);
        }

        String fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindString(12, fromEquipment);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(13, mediaPlayed ? 1L: 0L);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(14, mediaUrl);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(15, msg);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(16, msgMeta);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(17, sendStatus ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(18, readStatus);
        }

        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(19, sync ? 1L: 0L);
        }

        Boolean readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindLong(20, readyToPush ? 1L: 0L);
        }

        Integer virusStatus = entity.getVirusStatus();
        if (virusStatus != null) {
            stmt.bindLong(21, virusStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key from column offset + 0 without building the entity; a NULL _id yields
        // null rather than the 0 getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PersonMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, and a swap between two String or two
        // Integer columns would compile and silently misplace data. Boolean columns are read with
        // getShort and compared with 0, so 1 gives true, 0 gives false, and any other non-zero
        // value also gives true. isNull is checked first, so NULL stays null instead of becoming
        // false.
        PersonMessage entity = new PersonMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // svrMsgId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // friendUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toUserId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromUserName
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // resend
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // extra
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromSvrMsgId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromEquipment
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // mediaPlayed
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mediaUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // msg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msgMeta
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // sendStatus
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // readStatus
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // sync
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // readyToPush
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // virusStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PersonMessage entity, int offset) {
        // Refreshes an existing instance in place, writing all 21 fields, including null where a
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvrMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt here mirrors bindLong on the write side for the Integer fields msgType, extra,
        // readStatus and virusStatus.
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFriendUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // timestamp and id use getLong, so values beyond the int range survive the round trip.
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Same getShort != 0 decoding as the constructor path, so both readEntity forms agree on
        // what true means.
        entity.setResend(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFromSvrMsgId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromEquipment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMediaPlayed(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setMediaUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMsg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgMeta(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSendStatus(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setReadStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSync(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setReadyToPush(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setVirusStatus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }

    @Override
    protected final Long updateKeyAfterInsert(PersonMessage entity, long rowId) {
        // Receives the row id SQLite assigned to the insert and stores it on the entity, so the
        // same object can then be updated or deleted by key. It also returns the id as the Long
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PersonMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PersonMessage entity) {
        // Needs a non-null entity, unlike getKey. False means no id yet, so the object has not
        // been inserted or was built without one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true; AbstractDao queries this to decide whether PersonMessage instances may be
        // updated.
        return true;
    }

}
