/*
 * Maps GroupMessageDB objects to the GROUP_MESSAGE_DB SQLite table under greenDAO's AbstractDao,
 * which performs queries and inserts and calls back into this class. createTable and dropTable
 * issue the schema statements. The two bindValues overloads copy an entity's eighteen fields into
 * statement parameters, and readKey and the readEntity overloads rebuild entities from cursor
 * rows. All of them share the column order given in Properties: bind index is ordinal plus one,
 * cursor column is offset plus ordinal. Boolean fields are written as 1 or 0 and read back by
 * testing the stored number against zero. After an insert, updateKeyAfterInsert stores the new
 * rowid in the entity.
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
public class GroupMessageDBDao extends AbstractDao<GroupMessageDB, Long> {

    public static final String TABLENAME = "GROUP_MESSAGE_DB";

    /**
     * Properties of entity GroupMessageDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 17 must match the column positions in createTable, the bind indices
         * (ordinal + 1) and the cursor columns (offset + ordinal). Only Id is the primary key,
         * mapped to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgType = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupUserId = new Property(5, String.class, "groupUserId", false, "GROUP_USER_ID");
        public final static Property GroupName = new Property(6, String.class, "groupName", false, "GROUP_NAME");
        public final static Property MediaUrl = new Property(7, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property SvrMsgId = new Property(8, String.class, "svrMsgId", false, "SVR_MSG_ID");
        /**
         * Boolean properties such as this one live in INTEGER columns. The 1/0 conversion happens
         * in bindValues and readEntity, so queries against them compare with numbers.
         */
        public final static Property Resend = new Property(9, Boolean.class, "resend", false, "RESEND");
        public final static Property Timestamp = new Property(10, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FromUserName = new Property(11, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property MsgMeta = new Property(12, String.class, "msgMeta", false, "MSG_META");
        public final static Property MediaPlayed = new Property(13, Boolean.class, "mediaPlayed", false, "MEDIA_PLAYED");
        public final static Property SendStatus = new Property(14, Boolean.class, "sendStatus", false, "SEND_STATUS");
        public final static Property Sync = new Property(15, Boolean.class, "sync", false, "SYNC");
        public final static Property InviterId = new Property(16, String.class, "inviterId", false, "INVITER_ID");
        public final static Property ReadyToPush = new Property(17, Boolean.class, "readyToPush", false, "READY_TO_PUSH");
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
        // With ifNotExists true, an existing table is kept. With false, the CREATE fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"GROUP_MESSAGE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"  +// 0: id
                "\"MSG_TYPE\" INTEGER,"  +// 1: msgType
                "\"MSG\" TEXT,"  +// 2: msg
                "\"USER_ID\" TEXT,"  +// 3: userId
                "\"GROUP_ID\" TEXT,"  +// 4: groupId
                "\"GROUP_USER_ID\" TEXT,"  +// 5: groupUserId
                "\"GROUP_NAME\" TEXT,"  +// 6: groupName
                "\"MEDIA_URL\" TEXT,"  +// 7: mediaUrl
                "\"SVR_MSG_ID\" TEXT,"  +// 8: svrMsgId
                "\"RESEND\" INTEGER,"  +// 9: resend
                "\"TIMESTAMP\" INTEGER,"  +// 10: timestamp
                "\"FROM_USER_NAME\" TEXT,"  +// 11: fromUserName
                "\"MSG_META\" TEXT,"  +// 12: msgMeta
                "\"MEDIA_PLAYED\" INTEGER,"  +// 13: mediaPlayed
                "\"SEND_STATUS\" INTEGER,"  +// 14: sendStatus
                "\"SYNC\" INTEGER,"  +// 15: sync
                "\"INVITER_ID\" TEXT,"  +// 16: inviterId
                "\"READY_TO_PUSH\" INTEGER);"; // 17: readyToPush
        // A SQLiteDatabase instance is executed through NBSSQLiteInstrumentation.execSQL. Any
        // other Database implementation runs the statement through its own execSQL.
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
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MESSAGE_DB\"";
        if((Object) db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) db) , sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMessageDB entity) {
        // Resets all eighteen parameters to NULL first. Every null field skipped below is then
        // written as NULL, rather than keeping a value bound for a previous message on a reused
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns a new rowid on
            // insert.
            stmt.bindLong(1, id);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // The Integer msgType is widened to long for bindLong.
            stmt.bindLong(2, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String groupUserId = entity.getGroupUserId();
        if (groupUserId != null) {
            stmt.bindString(6, groupUserId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(8, mediaUrl);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(9, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            // A Boolean is stored as a number. For example, resend true binds 1L and false binds
            // 0L, while null skips the bind and leaves RESEND NULL. The same pattern applies to
            // parameters 14, 15, 16 and 18.
            stmt.bindLong(10, resend ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(12, fromUserName);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(13, msgMeta);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(14, mediaPlayed ? 1L: 0L);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(15, sendStatus ? 1L: 0L);
        }

        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(16, sync ? 1L: 0L);
        }

        String inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindString(17, inviterId);
        }

        Boolean readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindLong(18, readyToPush ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMessageDB entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform statement type.
        // Any change to indices, null handling or the Boolean conversion must be made in both
        // overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String groupUserId = entity.getGroupUserId();
        if (groupUserId != null) {
            stmt.bindString(6, groupUserId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }

        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(8, mediaUrl);
        }

        String svrMsgId = entity.getSvrMsgId();
        if (svrMsgId != null) {
            stmt.bindString(9, svrMsgId);
        }

        Boolean resend = entity.getResend();
        if (resend != null) {
            stmt.bindLong(10, resend ? 1L: 0L);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }

        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(12, fromUserName);
        }

        String msgMeta = entity.getMsgMeta();
        if (msgMeta != null) {
            stmt.bindString(13, msgMeta);
        }

        Boolean mediaPlayed = entity.getMediaPlayed();
        if (mediaPlayed != null) {
            stmt.bindLong(14, mediaPlayed ? 1L: 0L);
        }

        Boolean sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(15, sendStatus ? 1L: 0L);
        }

        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(16, sync ? 1L: 0L);
        }

        String inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindString(17, inviterId);
        }

        Boolean readyToPush = entity.getReadyToPush();
        if (readyToPush != null) {
            stmt.bindLong(18, readyToPush ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. For example, with offset 2
        // the id comes from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMessageDB readEntity(Cursor cursor, int offset) {
        // Reads eighteen columns starting at offset, in constructor argument order, null-checking
        // each so a NULL cell becomes a null field. Boolean columns are read with getShort(...) !=
        // 0. For example, a stored 1 gives true, 0 gives false, any other nonzero number also
        // gives true, and NULL gives null.
        GroupMessageDB entity = new GroupMessageDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // msgType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mediaUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // svrMsgId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // resend
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // timestamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromUserName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // msgMeta
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // mediaPlayed
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // sendStatus
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // sync
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // inviterId
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // readyToPush
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMessageDB entity, int offset) {
        // Refills an existing entity in the same column order as the constructor path. Every field
        // is overwritten, including with null for NULL cells.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSvrMsgId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Uses the same nonzero-means-true conversion as the constructor path, so a row written
        // with 1 reads back as true here too.
        entity.setResend(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setTimestamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setFromUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgMeta(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMediaPlayed(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setSendStatus(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setSync(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setInviterId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReadyToPush(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupMessageDB entity, long rowId) {
        // Stores the rowid SQLite assigned into the entity, so getKey and hasKey now see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMessageDB entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMessageDB entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException, unlike
        // getKey. A null id means there is no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
