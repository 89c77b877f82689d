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
public class GroupMessageDBDao extends AbstractDao<GroupMessageDB, Void> {

    public static final String TABLENAME = "GROUP_MESSAGE_DB";

    /**
     * Properties of entity GroupMessageDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MsgType = new Property(0, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupUserId = new Property(4, String.class, "groupUserId", false, "GROUP_USER_ID");
        public final static Property GroupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
        public final static Property MediaUrl = new Property(6, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property SvrMsgId = new Property(7, String.class, "svrMsgId", false, "SVR_MSG_ID");
        public final static Property Resend = new Property(8, Boolean.class, "resend", false, "RESEND");
        public final static Property Timestamp = new Property(9, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FromUserName = new Property(10, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property MsgMeta = new Property(11, String.class, "msgMeta", false, "MSG_META");
        public final static Property MediaPlayed = new Property(12, Boolean.class, "mediaPlayed", false, "MEDIA_PLAYED");
        public final static Property SendStatus = new Property(13, Boolean.class, "sendStatus", false, "SEND_STATUS");
        public final static Property Sync = new Property(14, String.class, "sync", false, "SYNC");
        public final static Property InviterId = new Property(15, String.class, "inviterId", false, "INVITER_ID");
        public final static Property ReadyToPush = new Property(16, String.class, "readyToPush", false, "READY_TO_PUSH");
    }


    public GroupMessageDBDao(DaoConfig config) {
        super(config);
    }

    public GroupMessageDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_MESSAGE_DB\" (" +
                "\"MSG_TYPE\" INTEGER,"  +// 0: msgType
                "\"MSG\" TEXT,"  +// 1: msg
                "\"USER_ID\" TEXT,"  +// 2: userId
                "\"GROUP_ID\" TEXT,"  +// 3: groupId
                "\"GROUP_USER_ID\" TEXT,"  +// 4: groupUserId
                "\"GROUP_NAME\" TEXT,"  +// 5: groupName
                "\"MEDIA_URL\" TEXT,"  +// 6: mediaUrl
                "\"SVR_MSG_ID\" TEXT,"  +// 7: svrMsgId
                "\"RESEND\" INTEGER,"  +// 8: resend
                "\"TIMESTAMP\" INTEGER,"  +// 9: timestamp
                "\"FROM_USER_NAME\" TEXT,"  +// 10: fromUserName
                "\"MSG_META\" TEXT,"  +// 11: msgMeta
                "\"MEDIA_PLAYED\" INTEGER,"  +// 12: mediaPlayed
                "\"SEND_STATUS\" INTEGER,"  +// 13: sendStatus
                "\"SYNC\" TEXT,"  +// 14: sync
                "\"INVITER_ID\" TEXT,"  +// 15: inviterId
                "\"READY_TO_PUSH\" TEXT);"; // 16: readyToPush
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MESSAGE_DB\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMessageDB entity) {
        stmt.clearBindings();

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(1, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }

        String groupUserId = entity.getGroupUserId();
        if (groupUserId != null) {
            stmt.bindString(5, groupUserId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(7, mediaUrl);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(8, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(9, resend ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(11, fromUserName);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(12, msgMeta);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(13, mediaPlayed ? 1L: 0L);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(14, sendStatus ? 1L: 0L);
        }

        String sync = entity.getSync();
        if (sync != null) {
            stmt.bindString(15, sync);
        }

        String inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindString(16, inviterId);
        }

        String readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindString(17, readyToPush);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMessageDB entity) {
        stmt.clearBindings();

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(1, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }

        String groupUserId = entity.getGroupUserId();
        if (groupUserId != null) {
            stmt.bindString(5, groupUserId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(7, mediaUrl);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(8, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(9, resend ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(11, fromUserName);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(12, msgMeta);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(13, mediaPlayed ? 1L: 0L);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(14, sendStatus ? 1L: 0L);
        }

        String sync = entity.getSync();
        if (sync != null) {
            stmt.bindString(15, sync);
        }

        String inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindString(16, inviterId);
        }

        String readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindString(17, readyToPush);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public GroupMessageDB readEntity(Cursor cursor, int offset) {
        GroupMessageDB entity = new GroupMessageDB( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // msgType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mediaUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // svrMsgId
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // resend
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timestamp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromUserName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msgMeta
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // mediaPlayed
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // sendStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sync
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // inviterId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // readyToPush
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMessageDB entity, int offset) {
        entity.setMsgType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMediaUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSvrMsgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResend(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFromUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsgMeta(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMediaPlayed(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSendStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setSync(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInviterId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReadyToPush(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    @Override
    protected final Void updateKeyAfterInsert(GroupMessageDB entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(GroupMessageDB entity) {
        return null;
    }

    @Override
    public boolean hasKey(GroupMessageDB entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
