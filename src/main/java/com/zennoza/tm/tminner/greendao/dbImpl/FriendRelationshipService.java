/*
 * Keeps the membership rows that place a friend user in one of a user's friend groups, one row per
 * user and friend pair as maintained by addOrUpdate. Reads resolve a single friend's group, list
 * the friends in one or several groups, or count whether a pair is a friend outside one excluded
 * group id. Writes go through the DAO, except moveTo, which issues a raw SQL update so that all
 * members of a group move in one statement. FriendGroupService calls clear and addOrUpdate here
 * when it clears or rebuilds a user's groups.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import android.database.sqlite.SQLiteDatabase;

import com.zennoza.tm.tminner.greendao.dbInf.IFriendRelationshipService;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import greendao.gen.DaoSession;
import greendao.gen.FriendRelationship;
import greendao.gen.FriendRelationshipDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class FriendRelationshipService implements IFriendRelationshipService {
    private FriendRelationshipDao dao = null;
    private DaoSession session;

    public FriendRelationshipService(DaoSession session) {
        this.session = session;
        dao = session.getFriendRelationshipDao();
    }

    @Override
    public FriendRelationship addOrUpdate(FriendRelationship friendRelationship) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(
                FriendRelationshipDao.Properties.UserId.eq(friendRelationship.getUserId()),
                FriendRelationshipDao.Properties.FriendUserId.eq(friendRelationship.getFriendUserId()))
        ).limit(1);

        FriendRelationship oc = trueFilter.build().unique();

        if (StringUtils2.isNotNull(oc)) {
            FriendRelationship rs = oc;

            AccountConverter.copyFields(friendRelationship, rs);

            friendRelationship = rs;
        }

        dao.insertOrReplace(friendRelationship);

        return friendRelationship;
    }

    @Override
    public void clear(String user) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(FriendRelationshipDao.Properties.UserId.eq(user));

        DeleteQuery<FriendRelationship> delete = trueFilter.buildDelete();
        // Removes every membership row of the user in one statement; entities already loaded in
        // the session cache are not detached.
        delete.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteRelationship(String user, String friendUser) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(
                FriendRelationshipDao.Properties.UserId.eq(user),
                FriendRelationshipDao.Properties.FriendUserId.eq(friendUser)));

        DeleteQuery<FriendRelationship> delete = trueFilter.buildDelete();
        delete.executeDeleteWithoutDetachingEntities();
    }


    @Override
    public String getFriendGroupId(String user, String friendUser) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(
                FriendRelationshipDao.Properties.UserId.eq(user),
                FriendRelationshipDao.Properties.FriendUserId.eq(friendUser)));

        List<FriendRelationship> friendRelationshipList = trueFilter.list();
        if (friendRelationshipList != null && friendRelationshipList.size() > 0)
            return friendRelationshipList.get(0).getFriendGroupId();
        else
            return "";
    }


    @Override
    public Map<String, List<String>> getFriendRelations(String user, List<String> friendGroupIds) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(FriendRelationshipDao.Properties.UserId.eq(user), FriendRelationshipDao.Properties.FriendGroupId.in(friendGroupIds)));

        List<FriendRelationship> friendRelationshipList = trueFilter.list();

        Map<String, List<String>> friendRelationshipMap = new HashMap<>();

        for (FriendRelationship obj : friendRelationshipList) {
            String key = obj.getFriendGroupId();
            if (!friendRelationshipMap.containsKey(key)) {
                friendRelationshipMap.put(key, new ArrayList<String>());
            }
            friendRelationshipMap.get(key).add(obj.getFriendUserId());
        }

        return friendRelationshipMap;
    }

    @Override
    public List<String> getGroupFriendByUserIdAndGroupId(String user, String f2) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(FriendRelationshipDao.Properties.UserId.eq(user), FriendRelationshipDao.Properties.FriendGroupId.eq(f2)));

        List<FriendRelationship> friendRelationshipList = trueFilter.list();

        List<String> userList = new ArrayList<>();

        for (FriendRelationship obj : friendRelationshipList) {

            userList.add(obj.getFriendUserId());
        }

        return userList;
    }

    @Override
    public boolean isFriend(String user, String friendUser) {
        QueryBuilder<FriendRelationship> trueFilter = dao.queryBuilder();

        trueFilter.where(trueFilter.and(
                FriendRelationshipDao.Properties.UserId.eq(user),
                FriendRelationshipDao.Properties.FriendUserId.eq(friendUser),
                FriendRelationshipDao.Properties.FriendGroupId.notEq("JEoNf3bcuIA")
                ));

        CountQuery<FriendRelationship> delete = trueFilter.buildCount();
        long count = delete.count();

        return count > 0;
    }

    @Override
    public void moveTo(String user, String f1, String f2) {
        Database db = dao.getDatabase();
        Object[] args = {f2, user, f1};

        // native SQLite databases are routed through the monitoring agent
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL("update FRIEND_RELATIONSHIP set friendGroupId=? where userId=? and friendGroupId=?", args);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,
                    "update FRIEND_RELATIONSHIP set friendGroupId=? where userId=? and friendGroupId=?", args);
        }
    }
}
