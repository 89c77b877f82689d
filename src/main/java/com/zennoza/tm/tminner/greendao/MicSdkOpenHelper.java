/*
 * Upgrades a second greenDAO SQLite schema step by step and can prune person messages older than
 * thirty days. onUpgrade applies each version after the stored one in order, creating new tables
 * or passing existing ones to ReplyTracker.migrateTable. At version 5 it also calls
 * removePersonMsg with the Context kept from construction. removePersonMsg deletes old rows from
 * PERSON_MESSAGE and LAST_PERSON_MESSAGE and, when both deletes succeed, records an isFetchInquiry
 * flag in preferences.
 */
package com.zennoza.tm.tminner.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.util.ReplyTracker;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import greendao.gen.AccountDao;
import greendao.gen.AutoTranslateInfoDao;
import greendao.gen.ConversationDao;
import greendao.gen.DaoMaster;
import greendao.gen.FriendDao;
import greendao.gen.GroupDao;
import greendao.gen.GroupUserDao;
import greendao.gen.HistoryConversationDao;
import greendao.gen.LastPersonMessageDao;
import greendao.gen.NotifyAlertMsgDao;
import greendao.gen.PersonMessageDao;
import greendao.gen.RecentContactTagInfoDao;
import greendao.gen.SendPersonMsgDao;
import greendao.gen.SettingsDao;
import greendao.gen.TagLabelInfoDao;
import greendao.gen.TopListDao;
import greendao.gen.TranslateMsgDao;
import greendao.gen.UserLoginRecordDao;
import greendao.gen.ViewReplyDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

@NBSInstrumented
public class MicSdkOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Kept so onUpgrade can pass it to removePersonMsg at version 5, since the upgrade callback
     * itself receives no Context.
     */
    private Context mContext;
    public MicSdkOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext = context;
    }

    /**
     * 删除应用内一个月之前的个人消息
     */
    public static void removePersonMsg(Context context, Database db) {
        //计算三十天之前的时间戳，单位为毫秒
        long targetTimeStamp = TimeUtil.currentMillis() - 1000 * 60 * 60 * 24 * 30l;
        // The cutoff is the current time minus 2,592,000,000 ms. The l suffix on 30 makes the
        // product a long, because 2,592,000,000 is beyond the int range. For example, at
        // 1,700,000,000,000 ms the cutoff is 1,697,408,000,000.
        System.out.println("removePersonMsg----" + targetTimeStamp);

        //Sql删除语句
        String sqlPersonMessage = "delete from PERSON_MESSAGE where timestamp <=" + targetTimeStamp;
        // The cutoff is concatenated as a plain number, so both statements compare the timestamp
        // column against milliseconds; because of <=, rows exactly at the cutoff are also deleted.
        String sqlLastPersonMessage = "delete from LAST_PERSON_MESSAGE where timestamp <=" + targetTimeStamp;

        try {
            // A greenDAO wrapper goes through Database.execSQL, and a raw SQLiteDatabase goes
            // through NBSSQLiteInstrumentation; the cast to Object keeps the instanceof legal at
            // compile time.
            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sqlPersonMessage);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sqlPersonMessage);
            }

            if (!((Object) db  instanceof SQLiteDatabase)){
                db.execSQL(sqlLastPersonMessage);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,sqlLastPersonMessage);
            }

            // Reached only when both deletes finish without throwing; any exception skips the flag
            // and is only printed.
            PrefsCompat.putBoolean(context, "isFetchInquiry", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version after oldVersion is applied in turn; for example, 3 to 6 runs cases 4, 5
        // and 6. Versions with no case are skipped.
        for (int sq = oldVersion + 1; sq <= newVersion; sq++) {

            switch (sq){
                case 2:
                    ReplyTracker.upgradeFlag = true;
                    ReplyTracker.migrateTable(db, LastPersonMessageDao.class);
                    ReplyTracker.migrateTable(db, PersonMessageDao.class);
                    ReplyTracker.migrateTable(db, SettingsDao.class);
                    ReplyTracker.migrateTable(db, GroupUserDao.class);
                    ReplyTracker.migrateTable(db, GroupDao.class);
                    break;
                case 3:
                    // The false argument means a plain CREATE TABLE, so this and the later
                    // createTable calls throw if the table already exists.
                    UserLoginRecordDao.createTable(new StandardDatabase(db), false);
                    break;
                case 4:
                    ReplyTracker.upgradeFlag = true;
                    ReplyTracker.migrateTable(db, FriendDao.class);
                    ReplyTracker.migrateTable(db, AccountDao.class);
                    break;
                case 5:
                    ReplyTracker.upgradeFlag = true;
                    ViewReplyDao.createTable(new StandardDatabase(db), false);
                    ReplyTracker.migrateTable(db, LastPersonMessageDao.class);
                    ReplyTracker.migrateTable(db, PersonMessageDao.class);
                    // Runs after the two message tables are migrated in this same step, so the
                    // delete works on the migrated tables. The new StandardDatabase wrapper makes
                    // removePersonMsg take the Database.execSQL branch.
                    removePersonMsg(mContext, new StandardDatabase(db));
                    break;
                case 6:
                    ReplyTracker.upgradeFlag = true;
                    TopListDao.createTable(new StandardDatabase(db),false);
                    HistoryConversationDao.createTable(new StandardDatabase(db), false);
                    ReplyTracker.migrateTable(db, FriendDao.class);
                    break;
                case 7:
                    ReplyTracker.upgradeFlag = true;
                    ReplyTracker.migrateTable(db, FriendDao.class);
                    ReplyTracker.migrateTable(db, ConversationDao.class);
                    break;
                case 8:
                    ReplyTracker.upgradeFlag = true;
                    NotifyAlertMsgDao.createTable(new StandardDatabase(db), false);
                    break;
                case 9:
                    ReplyTracker.upgradeFlag = true;
                    TranslateMsgDao.createTable(new StandardDatabase(db), false);
                    AutoTranslateInfoDao.createTable(new StandardDatabase(db), false);
                    break;
                case 10:
                    ReplyTracker.upgradeFlag = true;
                    TagLabelInfoDao.createTable(new StandardDatabase(db), false);
                    RecentContactTagInfoDao.createTable(new StandardDatabase(db), false);
                    break;
                case 11:
                    SendPersonMsgDao.createTable(new StandardDatabase(db), false);
                    break;
            }

        }
    }
}
