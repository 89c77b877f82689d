/*
 * Holds the schema's full set of DAO classes and builds the tables and sessions that use them. The
 * constructor registers each DAO class with the greenDAO base master, which fills daoConfigMap,
 * and both newSession overloads hand that map and the database to a DaoSession. createAllTables
 * runs each DAO's static createTable in a fixed order, and OpenHelper calls it when a database is
 * first created. SCHEMA_VERSION goes to both the master and the open helper, so the version
 * stamped into a new file matches the one the master reports.
 */
package greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version {@value #SCHEMA_VERSION}): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The highest step of the upgrade switches in GDOpenHelper and MicSdkOpenHelper.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. With ifNotExists false, a table that already exists
        // makes SQLite reject the statement, and the exception stops the calls below it. A new DAO
        // needs a line here and a matching registerDaoClass line in the constructor, or its table
        // and its session access get out of step.
        AccountDao.createTable(db, ifNotExists);
        SettingsDao.createTable(db, ifNotExists);
        LastTimestampDao.createTable(db, ifNotExists);
        FriendGroupDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        FriendRelationshipDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupUserDao.createTable(db, ifNotExists);
        GroupSettingDao.createTable(db, ifNotExists);
        SystemNotifyDao.createTable(db, ifNotExists);
        GroupDivideDao.createTable(db, ifNotExists);
        PersonMessageDao.createTable(db, ifNotExists);
        GroupMessageDBDao.createTable(db, ifNotExists);
        VerificationDao.createTable(db, ifNotExists);
        FileInfoDao.createTable(db, ifNotExists);
        GroupFileInfoDao.createTable(db, ifNotExists);
        OfficialAccountInfoDao.createTable(db, ifNotExists);
        OfficialAccountMsgDao.createTable(db, ifNotExists);
        OfficialMenuDao.createTable(db, ifNotExists);
        OfficialAccountSubMenuDao.createTable(db, ifNotExists);
        ScheduleInfoDao.createTable(db, ifNotExists);
        ScheduleUserInfoDao.createTable(db, ifNotExists);
        ScheduleShowDateDao.createTable(db, ifNotExists);
        ChatDraftMsgDao.createTable(db, ifNotExists);
        DeviceMessageDao.createTable(db, ifNotExists);
        UploadFileDao.createTable(db, ifNotExists);
        LastGroupMessageDao.createTable(db, ifNotExists);
        LastPersonMessageDao.createTable(db, ifNotExists);
        PersonalFileInfoDao.createTable(db, ifNotExists);
        WidgetStatusDao.createTable(db, ifNotExists);
        UserRelationShipDao.createTable(db, ifNotExists);
        UserLoginRecordDao.createTable(db, ifNotExists);
        ViewReplyDao.createTable(db, ifNotExists);
        HistoryConversationDao.createTable(db, ifNotExists);
        TopListDao.createTable(db, ifNotExists);
        NotifyAlertMsgDao.createTable(db, ifNotExists);
        TranslateMsgDao.createTable(db, ifNotExists);
        AutoTranslateInfoDao.createTable(db, ifNotExists);
        TagLabelInfoDao.createTable(db, ifNotExists);
        RecentContactTagInfoDao.createTable(db, ifNotExists);
        SendPersonMsgDao.createTable(db, ifNotExists);
    }

    /**
     * Wraps the platform database in greenDAO's StandardDatabase adapter, then delegates to the
     * Database constructor so both entry points register the same DAOs.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base constructor stores db and the schema version. Each registerDaoClass below
        // builds a DaoConfig for that class against db and adds it to daoConfigMap, the map that
        // newSession later passes on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountDao.class);
        registerDaoClass(SettingsDao.class);
        registerDaoClass(LastTimestampDao.class);
        registerDaoClass(FriendGroupDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(FriendRelationshipDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupUserDao.class);
        registerDaoClass(GroupSettingDao.class);
        registerDaoClass(SystemNotifyDao.class);
        registerDaoClass(GroupDivideDao.class);
        registerDaoClass(PersonMessageDao.class);
        registerDaoClass(GroupMessageDBDao.class);
        registerDaoClass(VerificationDao.class);
        registerDaoClass(FileInfoDao.class);
        registerDaoClass(GroupFileInfoDao.class);
        registerDaoClass(OfficialAccountInfoDao.class);
        registerDaoClass(OfficialAccountMsgDao.class);
        registerDaoClass(OfficialMenuDao.class);
        registerDaoClass(OfficialAccountSubMenuDao.class);
        registerDaoClass(ScheduleInfoDao.class);
        registerDaoClass(ScheduleUserInfoDao.class);
        registerDaoClass(ScheduleShowDateDao.class);
        registerDaoClass(ChatDraftMsgDao.class);
        registerDaoClass(DeviceMessageDao.class);
        registerDaoClass(UploadFileDao.class);
        registerDaoClass(LastGroupMessageDao.class);
        registerDaoClass(LastPersonMessageDao.class);
        registerDaoClass(PersonalFileInfoDao.class);
        registerDaoClass(WidgetStatusDao.class);
        registerDaoClass(UserRelationShipDao.class);
        registerDaoClass(UserLoginRecordDao.class);
        registerDaoClass(ViewReplyDao.class);
        registerDaoClass(HistoryConversationDao.class);
        registerDaoClass(TopListDao.class);
        registerDaoClass(NotifyAlertMsgDao.class);
        registerDaoClass(TranslateMsgDao.class);
        registerDaoClass(AutoTranslateInfoDao.class);
        registerDaoClass(TagLabelInfoDao.class);
        registerDaoClass(RecentContactTagInfoDao.class);
        registerDaoClass(SendPersonMsgDao.class);
    }

    /**
     * Session scope gives each session its own identity cache, so loading the same key twice in
     * one session returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None to turn off
     * caching for the session.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * The platform helper compares SCHEMA_VERSION with the version stored in the database
         * file, runs onCreate for a file with no tables and runs the upgrade path when the stored
         * version is lower.
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False suits this case because onCreate runs only for a fresh database, where no
            // table can exist yet.
            createAllTables(db, false);
        }
    }
}
