/*
 * Persists reply records per user and walks reply chains. A row links to its parent through
 * QuoteId, which holds the parent's SvrMsgId. getViewReplyList follows those links recursively in
 * SQL and gathers the SvrMsgId of every descendant. addOrUpdate merges into an existing row
 * matched on userId, SvrMsgId and QuoteId, then calls insertOrReplace.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennoza.tm.tminner.utility.AccountConverter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import greendao.gen.DaoSession;
import greendao.gen.ViewReply;
import greendao.gen.ViewReplyDao;
import greendao.gen.ViewReplyDao.Properties;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.database.Database;

@NBSInstrumented
public class ViewReplyService {

    private ViewReplyDao dao = null;

    /**
     * A null session raises a checked Exception, so dao is always set after construction.
     */
    public ViewReplyService(DaoSession session) throws Exception {
        super();
        if (null == session) {
            throw new Exception("can't open greendao with null session");
        }
        ViewReplyDao spotReplyDao = session.getViewReplyDao();
        dao = spotReplyDao;
    }

    public void addOrUpdate(String userId, ViewReply spotReply) {
        // When a row with the same three keys exists, its instance receives the new fields and is
        // the one written.
        ViewReply oldReply = getViewReply(userId, spotReply.getSvrMsgId(), spotReply.getQuoteId());
        if (oldReply != null) {
            AccountConverter.copyFields(spotReply, oldReply);
            spotReply = oldReply;
        }
        dao.insertOrReplace(spotReply);
    }

    /**
     * Uses list() and takes the first element, so duplicate matches return one row instead of
     * throwing. Returns null when the list is empty.
     */
    public ViewReply getViewReply(String userId, String svrMsgId, String quoteId) {
        List<ViewReply> replys = dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.SvrMsgId.eq(svrMsgId),
                        Properties.QuoteId.eq(quoteId))
                .list();
        if (null != replys && !replys.isEmpty()) {
            ViewReply viewReply = replys.get(0);
            if (null != viewReply) {
                return viewReply;
            }
        }
        return null;
    }



    /**
     * The recursive query seeds with the user's rows whose QuoteId equals quoteId. It then keeps
     * adding rows that quote any SvrMsgId already found, within the same USER_ID. UNION drops
     * repeated rows. For example, if A quotes root and B quotes A, the result holds A and B but
     * not root itself. Any exception is printed, and whatever was collected so far is returned.
     */
    public ArrayList<String> getViewReplyList(String userId, String quoteId){
        ArrayList<String> list = new ArrayList<>();
        try {
            //查询父节点下的所有子节点
            String allsql = "with recursive temp (USER_ID,SVR_MSG_ID,QUOTE_ID,EXTEND)as \n" +
                    "(\n" +
                    "select USER_ID,SVR_MSG_ID,QUOTE_ID,EXTEND from VIEW_REPLY where USER_ID = ? and QUOTE_ID = ? \n" +
                    "UNION \n" +
                    "select a.USER_ID,a.SVR_MSG_ID,a.QUOTE_ID,a.EXTEND from VIEW_REPLY a,temp b where b.SVR_MSG_ID=a.QUOTE_ID and a.USER_ID=b.USER_ID\n" +
                    ")\n" +
                    "select * from temp;";
            // Order must follow the two placeholders in the seed select: USER_ID, then QUOTE_ID.
            String[] args = new String[]{userId, quoteId};

            Database database=dao.getDatabase();
            Cursor allcur;

            // The cast through Object allows the instanceof test against the platform
            // SQLiteDatabase type. That path runs through the instrumentation wrapper; any other
            // Database uses its own rawQuery.
            if ((Object) database instanceof SQLiteDatabase) {
                allcur = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) (Object) database, allsql, args);
            } else {
                allcur = database.rawQuery(allsql, args);
            }

            // The finally block closes the cursor even when reading a row throws.
            try {
                while (allcur.moveToNext()) {
                    // The column is looked up by name, so it must match the SVR_MSG_ID alias in
                    // the temp table.
                    String msgid = allcur.getString(allcur.getColumnIndex("SVR_MSG_ID"));
                    list.add(msgid);
                }
            } finally {
                allcur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }


    //判断是否存在viewreply
    public boolean isExitViewReply(String userId, String quoteId)
    {
        // True when the user has at least one row whose QuoteId equals quoteId, since the
        // two-argument getViewReply matches on QuoteId.
        ViewReply viewReply= getViewReply(userId, quoteId);

        if(StringUtils2.isNotNull(viewReply))
        {
            return true;
        }


        return false;
    }


    /**
     * The second argument is compared with QuoteId, not SvrMsgId. The first matching row is
     * returned, or null when there is none.
     */
    public ViewReply getViewReply(String userId, String svrMsgId) {
        List<ViewReply> replys = dao
                .queryBuilder()
                .where(Properties.UserId.eq(userId),
                        Properties.QuoteId.eq(svrMsgId))
                .list();
        if (null != replys && !replys.isEmpty()) {
            ViewReply viewReply = replys.get(0);
            if (null != viewReply) {
                return viewReply;
            }
        }
        return null;
    }

}
