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
public class PersonMessageDao extends AbstractDao<PersonMessage, Void> {

    public static final String TABLENAME = "PERSON_MESSAGE";

    /**
     * Properties of entity PersonMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SvrMsgId = new Property(0, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property MsgType = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property FriendUid = new Property(2, String.class, "friendUid", false, "FRIEND_UID");
        public final static Property ToUserId = new Property(3, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property Timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property FromUserName = new Property(6, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property Resend = new Property(7, Boolean.class, "resend", false, "RESEND");
        public final static Property Extra = new Property(8, Integer.class, "extra", false, "EXTRA");
        public final static Property FromSvrMsgId = new Property(9, String.class, "fromSvrMsgId", false, "FROM_SVR_MSG_ID");
        public final static Property FromEquipment = new Property(10, String.class, "fromEquipment", false, "FROM_EQUIPMENT");
        public final static Property MediaPlayed = new Property(11, Boolean.class, "mediaPlayed", false, "MEDIA_PLAYED");
        public final static Property MediaUrl = new Property(12, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property Msg = new Property(13, String.class, "msg", false, "MSG");
        public final static Property MsgMeta = new Property(14, String.class, "msgMeta", false, "MSG_META");
        public final static Property SendStatus = new Property(15, Boolean.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ReadStatus = new Property(16, Integer.class, "readStatus", false, "READ_STATUS");
        public final static Property Sync = new Property(17, String.class, "sync", false, "SYNC");
        public final static Property ReadyToPush = new Property(18, String.class, "readyToPush", false, "READY_TO_PUSH");
        public final static Property VirusStatus = new Property(19, Integer.class, "virusStatus", false, "VIRUS_STATUS");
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
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"PERSON_MESSAGE\" (" +
                "\"SVR_MSG_ID\" TEXT,"  +// 0: svrMsgId
                "\"MSG_TYPE\" INTEGER,"  +// 1: msgType
                "\"FRIEND_UID\" TEXT,"  +// 2: friendUid
                "\"TO_USER_ID\" TEXT,"  +// 3: toUserId
                "\"TIMESTAMP\" INTEGER,"  +// 4: timestamp
                "\"USER_ID\" TEXT,"  +// 5: userId
                "\"FROM_USER_NAME\" TEXT,"  +// 6: fromUserName
                "\"RESEND\" INTEGER,"  +// 7: resend
                "\"EXTRA\" INTEGER,"  +// 8: extra
                "\"FROM_SVR_MSG_ID\" TEXT,"  +// 9: fromSvrMsgId
                "\"FROM_EQUIPMENT\" TEXT,"  +// 10: fromEquipment
                "\"MEDIA_PLAYED\" INTEGER,"  +// 11: mediaPlayed
                "\"MEDIA_URL\" TEXT,"  +// 12: mediaUrl
                "\"MSG\" TEXT,"  +// 13: msg
                "\"MSG_META\" TEXT,"  +// 14: msgMeta
                "\"SEND_STATUS\" INTEGER,"  +// 15: sendStatus
                "\"READ_STATUS\" INTEGER,"  +// 16: readStatus
                "\"SYNC\" TEXT,"  +// 17: sync
                "\"READY_TO_PUSH\" TEXT,"  +// 18: readyToPush
                "\"VIRUS_STATUS\" INTEGER);"; // 19: virusStatus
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON_MESSAGE\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonMessage entity) {
        stmt.clearBindings();

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(1, svrMsgId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }

        String friendUid = entity.getFriendUid();
        if (friendUid != null) {
            stmt.bindString(3, friendUid);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(4, toUserId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(7, fromUserName);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(8, resend ? 1L: 0L);
        }

        Integer extra = entity.getExtra();
        if (extra != null) {
            stmt.bindLong(9, extra);
        }

        String fromSvrMsgId = entity.getFromSvrMsgId();
        if (fromSvrMsgId != null) {
            stmt.bindString(10, fromSvrMsgId);
        }

        String fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindString(11, fromEquipment);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(12, mediaPlayed ? 1L: 0L);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(13, mediaUrl);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(14, msg);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(15, msgMeta);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(16, sendStatus ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(17, readStatus);
        }

        String sync = entity.getSync();
        if (sync != null) {
            stmt.bindString(18, sync);
        }

        String readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindString(19, readyToPush);
        }

        Integer virusStatus = entity.getVirusStatus();
        if (virusStatus != null) {
            stmt.bindLong(20, virusStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonMessage entity) {
        stmt.clearBindings();

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(1, svrMsgId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }

        String friendUid = entity.getFriendUid();
        if (friendUid != null) {
            stmt.bindString(3, friendUid);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(4, toUserId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(7, fromUserName);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(8, resend ? 1L: 0L);
        }

        Integer extra = entity.getExtra();
        if (extra != null) {
            stmt.bindLong(9, extra);
        }

        String fromSvrMsgId = entity.getFromSvrMsgId();
        if (fromSvrMsgId != null) {
            stmt.bindString(10, fromSvrMsgId);
        }

        String fromEquipment = entity.getFromEquipment();
        if (fromEquipment != null) {
            stmt.bindString(11, fromEquipment);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(12, mediaPlayed ? 1L: 0L);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(13, mediaUrl);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(14, msg);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(15, msgMeta);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(16, sendStatus ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(17, readStatus);
        }

        String sync = entity.getSync();
        if (sync != null) {
            stmt.bindString(18, sync);
        }

        String readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindString(19, readyToPush);
        }

        Integer virusStatus = entity.getVirusStatus();
        if (virusStatus != null) {
            stmt.bindLong(20, virusStatus);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public PersonMessage readEntity(Cursor cursor, int offset) {
        PersonMessage entity = new PersonMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // svrMsgId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // msgType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserName
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // resend
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // extra
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fromSvrMsgId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromEquipment
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // mediaPlayed
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mediaUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // msg
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // msgMeta
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // sendStatus
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // readStatus
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sync
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // readyToPush
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // virusStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PersonMessage entity, int offset) {
        entity.setSvrMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFriendUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setResend(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setExtra(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFromSvrMsgId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromEquipment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMediaPlayed(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setMediaUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMsg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMsgMeta(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSendStatus(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setReadStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSync(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setReadyToPush(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVirusStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }

    @Override
    protected final Void updateKeyAfterInsert(PersonMessage entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(PersonMessage entity) {
        return null;
    }

    @Override
    public boolean hasKey(PersonMessage entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
