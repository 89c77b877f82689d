/*
 * Remembers which server message ids have already been reported, using a table of SendPersonMsg
 * rows with an in-memory set in front of it. isReported checks the set, then the table, and copies
 * a table hit into the set. markReported inserts a row and adds the id to the set. cleanupExceeded
 * trims the table by id, and all three paths swallow exceptions.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import android.database.sqlite.SQLiteDatabase;

import com.zennoza.tm.tminner.utility.TimeUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import greendao.gen.DaoSession;
import greendao.gen.SendPersonMsg;
import greendao.gen.SendPersonMsgDao;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import commonutil.StringUtils2;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
public class SendPersonMsgService {
    private SendPersonMsgDao db = null;

    private static final int MAX_DB_RECORDS = 1000;
    private static final int MAX_MEMORY_CACHE = 2000;
    /**
     * Concurrent set shared by both synchronized methods. cacheAdd empties it once it reaches 2000
     * entries, so a lookup that misses the set falls back to the table.
     */
    private final Set<String> reportedCache = ConcurrentHashMap.newKeySet();

    public SendPersonMsgService(DaoSession session) throws Exception {
        if (session == null) {
            throw new Exception("can't open greendao with null session");
        }
        db = session.getSendPersonMsgDao();
    }

    private void cacheAdd(String svrMsgId) {
        if (reportedCache.size() >= MAX_MEMORY_CACHE) {
            reportedCache.clear();
        }
        reportedCache.add(svrMsgId);
    }

    private boolean isReportedInDb(String svrMsgId) {
        long count = db.queryBuilder()
                .where(SendPersonMsgDao.Properties.SvrMsgId.eq(svrMsgId))
                .count();
        return count > 0;
    }

    public void cleanupExceeded() {
        try {
            String idCol = SendPersonMsgDao.Properties.Id.columnName;
            // Keeps the newest 1000 ids by number: with a max id of 1500, rows with id 500 or less
            // are deleted, which leaves 501 to 1500.
            String sql =
                    "DELETE FROM SEND_PERSON_MSG WHERE " + idCol + " <= " +
                            "(SELECT MAX(" + idCol + ") FROM SEND_PERSON_MSG) - " + MAX_DB_RECORDS;

            Database database = db.getDatabase();
            // A platform SQLiteDatabase handle goes through the instrumentation wrapper's execSQL;
            // any other handle uses greenDAO's Database.execSQL.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, sql);
            } else {
                database.execSQL(sql);
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized boolean isReported(String svrMsgId) {
        // A null or empty id counts as not reported, and a query error also yields false.
        if (StringUtils2.isNullOrEmpty(svrMsgId)) {
            return false;
        }
        try {
            if (reportedCache.contains(svrMsgId)) {
                return true;
            }
            if (isReportedInDb(svrMsgId)) {
                cacheAdd(svrMsgId);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void markReported(String userId, String svrMsgId) {
        if (StringUtils2.isNullOrEmpty(svrMsgId)) {
            return;
        }
        try {
            // Only the memory set is checked before inserting. The new row gets a null id, which
            // leaves the key to the table, along with the user, the message id and the current
            // time.
            if (reportedCache.contains(svrMsgId)) {
                return;
            }
            SendPersonMsg entity = new SendPersonMsg(null, userId, svrMsgId, Long.valueOf(TimeUtil.now()));
            db.insert(entity);
            cacheAdd(svrMsgId);
        } catch (Exception ignored) {
        }
    }

}
