/*
 * Upgrades the local greenDAO SQLite schema one version at a time and manages the indexes on the
 * person and group message tables. onUpgrade walks every version between the stored one and the
 * new one. For each version it creates the tables that version adds or hands existing tables to
 * ReplyTracker.migrateTable, and at version 11 it calls ReCreateIndex. ReCreateIndex does in one
 * pass what deleteIndex and createIndex do separately: it drops the four indexes keyed on
 * SVR_MSG_ID, then builds the four indexes led by USER_ID. Every statement goes through the same
 * branch, which uses NBSSQLiteInstrumentation when the handle is an android SQLiteDatabase and
 * Database.execSQL otherwise.
 */
package com.zennoza.tm.tminner.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zennoza.tm.tminner.util.ReplyTracker;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import greendao.gen.AccountDao;
import greendao.gen.ChatDraftMsgDao;
import greendao.gen.DaoMaster;
import greendao.gen.DeviceMessageDao;
import greendao.gen.FileInfoDao;
import greendao.gen.FriendDao;
import greendao.gen.GroupDao;
import greendao.gen.GroupFileInfoDao;
import greendao.gen.GroupUserDao;
import greendao.gen.LastGroupMessageDao;
import greendao.gen.LastPersonMessageDao;
import greendao.gen.OfficialAccountInfoDao;
import greendao.gen.OfficialAccountMsgDao;
import greendao.gen.OfficialAccountSubMenuDao;
import greendao.gen.OfficialMenuDao;
import greendao.gen.PersonalFileInfoDao;
import greendao.gen.ScheduleInfoDao;
import greendao.gen.ScheduleShowDateDao;
import greendao.gen.ScheduleUserInfoDao;
import greendao.gen.UploadFileDao;
import greendao.gen.UserRelationShipDao;
import greendao.gen.VerificationDao;
import greendao.gen.WidgetStatusDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

@NBSInstrumented
public class GDOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Passes the database name and optional cursor factory straight to the greenDAO helper; this
     * class keeps no state of its own.
     */
    public GDOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    /**
     * Receives the version stored in the file and the schema version of this build, and applies
     * the steps in ascending order so each case can rely on the ones before it having run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts one past oldVersion so the step for the current version is not repeated. For
        // example, oldVersion 4 and newVersion 7 run cases 5, 6 and 7 in that order. Versions with
        // no case, such as anything above 12, fall through the switch and change nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i){
                case 2:
                    // The false argument makes greenDAO issue a plain CREATE TABLE without IF NOT
                    // EXISTS, so this and every other createTable call here throws if the table is
                    // already present. Each call wraps the same SQLiteDatabase in a new
                    // StandardDatabase.
                    VerificationDao.createTable(new StandardDatabase(db),false);
                    break;

                case 3:
                    FileInfoDao.createTable(new StandardDatabase(db),false);
                    GroupFileInfoDao.createTable(new StandardDatabase(db),false);
                    break;

                case 4:
                    OfficialAccountInfoDao.createTable(new StandardDatabase(db),false);
                    OfficialAccountMsgDao.createTable(new StandardDatabase(db),false);
                    OfficialMenuDao.createTable(new StandardDatabase(db),false);
                    OfficialAccountSubMenuDao.createTable(new StandardDatabase(db),false);
                    break;

                case 5:
                    // The flag is set before the migrateTable calls of this step, in the same way
                    // as in cases 9 and 12.
                    ReplyTracker.upgradeFlag = true;
                    ReplyTracker.migrateTable(db, GroupDao.class);
                    ReplyTracker.migrateTable(db, GroupUserDao.class);
                    break;

                case 6:
                    ScheduleInfoDao.createTable(new StandardDatabase(db),false);
                    ScheduleUserInfoDao.createTable(new StandardDatabase(db),false);
                    ScheduleShowDateDao.createTable(new StandardDatabase(db),false);
                    break;

                case 7:
                    ChatDraftMsgDao.createTable(new StandardDatabase(db),false);
                    break;

                case 8:
                    DeviceMessageDao.createTable(new StandardDatabase(db),false);
                    UploadFileDao.createTable(new StandardDatabase(db),false);
                    break;

                case 9:
                    ReplyTracker.upgradeFlag = true;
                    ReplyTracker.migrateTable(db, FriendDao.class);
                    ReplyTracker.migrateTable(db, AccountDao.class);
                    break;

                case 10:
                    LastPersonMessageDao.createTable(new StandardDatabase(db),false);
                    LastGroupMessageDao.createTable(new StandardDatabase(db),false);
                    WidgetStatusDao.createTable(new StandardDatabase(db),false);
                    break;

                case 11:
                    PersonalFileInfoDao.createTable(new StandardDatabase(db),false);
                    // Runs after the new table is created and gets its own wrapper of the same
                    // connection. Any SQL error inside it is caught and printed, so a failed index
                    // statement does not stop the upgrade loop.
                    ReCreateIndex(new StandardDatabase(db));
                    break;

                case 12:
                    ReplyTracker.upgradeFlag = true;
                    UserRelationShipDao.createTable(new StandardDatabase(db),false);
                    ReplyTracker.migrateTable(db,FriendDao.class);
                    break;

            }
        }
    }

    /**
     * 重新创建消息表索引
     */
    private void ReCreateIndex(Database db) {
        // Runs the same four drops as deleteIndex followed by the same four creates as
        // createIndex. Everything sits in one try, so an exception stops at the failing statement
        // and skips the rest of the list.
        try {
            // IF EXISTS makes the drop a no-op when the index was never created, for example on a
            // database that never had these indexes.
            String sql = String.format("DROP INDEX IF EXISTS '%s'", "IDX_LAST_PERSON_MESSAGE_USER_ID_SVR_MSG_ID");
            // The cast to Object keeps this instanceof legal at compile time against the Database
            // type. When db is a greenDAO wrapper such as StandardDatabase the check is false and
            // the statement goes through Database.execSQL; otherwise the raw handle is passed to
            // NBSSQLiteInstrumentation.execSQL.
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
            }

            String sql2= String.format("DROP INDEX IF EXISTS '%s'", "IDX_PERSON_MESSAGE_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql2);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql2);
            }

            String sql3= String.format("DROP INDEX IF EXISTS '%s'", "IDX_GROUP_MESSAGE_DB_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql3);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql3);
            }

            String sql4= String.format("DROP INDEX IF EXISTS '%s'", "IDX_LAST_GROUP_MESSAGE_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql4);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql4);
            }

            // Composite index on (USER_ID, GROUP_ID) with USER_ID leading, so SQLite can use it
            // for lookups on USER_ID alone or on both columns. IF NOT EXISTS leaves an existing
            // index untouched.
            String sql5="CREATE INDEX IF NOT EXISTS " + "IDX_GROUP_MESSAGE_DB_USER_ID_GROUP_ID" + " ON " + "GROUP_MESSAGE_DB" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"GROUP_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql5);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql5);
            }

            String sql6 = "CREATE INDEX IF NOT EXISTS " + "IDX_LAST_GROUP_MESSAGE_USER_ID_GROUP_ID" + " ON " + "LAST_GROUP_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"GROUP_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql6);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql6);
            }


            // Three-column index on PERSON_MESSAGE in the order USER_ID, FRIEND_UID, TO_USER_ID;
            // the next statement gives LAST_PERSON_MESSAGE an index on the same columns.
            String sql7 = "CREATE INDEX IF NOT EXISTS " + "IDX_PERSON_MESSAGE_UFT" + " ON " + "PERSON_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"FRIEND_UID\"" + "," +
                    "\"TO_USER_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql7);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql7);
            }

            String sql8 = "CREATE INDEX IF NOT EXISTS " + "IDX_LAST_PERSON_MESSAGE_UFT" + " ON " + "LAST_PERSON_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"FRIEND_UID\"" + "," +
                    "\"TO_USER_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql8);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql8);
            }

        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell which of the statements ran.
            e.printStackTrace();
        }
    }

    /**
     * 创建消息表中的索引
     */
    public static void createIndex(Database db) {
        // Public and static, so it can be called outside the upgrade path with any greenDAO
        // Database. All four statements use IF NOT EXISTS, so calling it again once the indexes
        // exist changes nothing.
        try {

            String sql="CREATE INDEX IF NOT EXISTS " + "IDX_GROUP_MESSAGE_DB_USER_ID_GROUP_ID" + " ON " + "GROUP_MESSAGE_DB" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"GROUP_ID\"" +
                    ");";

            // Same dispatch as in ReCreateIndex: a wrapper goes through Database.execSQL, and a
            // raw SQLiteDatabase goes through the instrumentation call.
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
            }

            String sql2 = "CREATE INDEX IF NOT EXISTS " + "IDX_LAST_GROUP_MESSAGE_USER_ID_GROUP_ID" + " ON " + "LAST_GROUP_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"GROUP_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql2);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql2);
            }


            String sql3 = "CREATE INDEX IF NOT EXISTS " + "IDX_PERSON_MESSAGE_UFT" + " ON " + "PERSON_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"FRIEND_UID\"" + "," +
                    "\"TO_USER_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql3);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql3);
            }

            String sql4 = "CREATE INDEX IF NOT EXISTS " + "IDX_LAST_PERSON_MESSAGE_UFT" + " ON " + "LAST_PERSON_MESSAGE" +
                    " (" +
                    "\"USER_ID\"" + "," +
                    "\"FRIEND_UID\"" + "," +
                    "\"TO_USER_ID\"" +
                    ");";

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql4);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql4);
            }

        } catch (Exception e) {
            // Catching here means a failed create skips the remaining ones without the exception
            // reaching the caller.
            e.printStackTrace();
        }
    }

    /**
     * 删除消息表中的索引
     */
    public static void deleteIndex(Database db) {
        // Drops only the four SVR_MSG_ID indexes and leaves in place the indexes that createIndex
        // builds. Because of IF EXISTS, a missing index is not an error, so the method can run on
        // any schema version that has these tables.
        try {
            String sql = String.format("DROP INDEX IF EXISTS '%s'", "IDX_LAST_PERSON_MESSAGE_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql);
            }

            String sql2 = String.format("DROP INDEX IF EXISTS '%s'", "IDX_PERSON_MESSAGE_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql2);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql2);
            }

            String sql3 = String.format("DROP INDEX IF EXISTS '%s'", "IDX_GROUP_MESSAGE_DB_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql3);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql3);
            }

            String sql4 = String.format("DROP INDEX IF EXISTS '%s'", "IDX_LAST_GROUP_MESSAGE_USER_ID_SVR_MSG_ID");
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sql4);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sql4);
            }
        } catch (Exception e) {
            // As in createIndex, the first failing drop ends the method and the exception is only
            // printed.
            e.printStackTrace();
        }
    }
}
