/*
 * Stores a user's friend groups in the FriendGroup table, one row per pair of user id and friend
 * group id as kept by addOrUpdate. Lookups filter on that pair or on the user plus a group type
 * value; the methods named for the default, stranger and blacklist groups filter on type "0", "1"
 * and "2". clear and reset also call the relationship store from DBHelper, so wiping or rebuilding
 * a user's groups also wipes or rebuilds their memberships. reset is the bulk path and does all of
 * its work inside one session transaction.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendGroupService;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.DaoSession;
import greendao.gen.FriendGroup;
import greendao.gen.FriendGroupDao;
import greendao.gen.FriendRelationship;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class FriendGroupService implements IFriendGroupService {
    /**
     * Both fields come from the session passed to the constructor; daoSession is used only for
     * runInTx in reset.
     */
    FriendGroupDao dao = null;
    DaoSession daoSession;

    public FriendGroupService(DaoSession session) {
        daoSession = session;
        dao = session.getFriendGroupDao();
    }

    @Override
    public FriendGroup addOrUpdate(FriendGroup group) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(trueFilter.and(FriendGroupDao.Properties.UserId.eq(group.getUserId()),
                FriendGroupDao.Properties.FriendGroupId.eq(group.getFriendGroupId()))).limit(1);
        FriendGroup oc = trueFilter.build().unique();
        if (StringUtils2.isNotNull(oc)) {
            FriendGroup rs = oc;

            AccountConverter.copyFields(group, rs);

            group = rs;
        }

        dao.insertOrReplace(group);

        return group;
    }

    @Override
    public void clear(String user) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(FriendGroupDao.Properties.UserId.eq(user));

        // The bulk delete leaves entities already loaded in the session cache attached, so objects
        // read earlier can outlive their rows.
        DeleteQuery<FriendGroup> delete = trueFilter.buildDelete();
        delete.executeDeleteWithoutDetachingEntities();

        // Memberships for the same user are removed too, so no relationship row is left pointing
        // at a group just deleted.
        DBHelper.getDefault().getFriendRelationshipDB().clear(user);
    }

    @Override
    public void delete(String user, String friendGroupId) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(
                trueFilter.and(
                        FriendGroupDao.Properties.UserId.eq(user), FriendGroupDao.Properties.FriendGroupId.eq(friendGroupId)));

        // Unlike clear, only the group row is removed; relationship rows that name this group id
        // stay.
        DeleteQuery<FriendGroup> delete = trueFilter.buildDelete();
        delete.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public List<FriendGroup> getAll(String user) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(FriendGroupDao.Properties.UserId.eq(user));

        List<FriendGroup> groups = trueFilter.list();

        return groups;
    }

    @Override
    public String getBlackListGroupId(String user) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(trueFilter.and(FriendGroupDao.Properties.UserId.eq(user), FriendGroupDao.Properties.FriendGroupType.eq("2")));
        List<FriendGroup> groups = trueFilter.list();
        if(groups.size() > 0) {
            FriendGroup f0 = groups.get(0);

            if(StringUtils2.isNotNull(f0)) {
                return f0.getFriendGroupId();
            }
        }
        return "";
    }

    @Override
    public String getDefaultGroupId(String user) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(trueFilter.and(FriendGroupDao.Properties.UserId.eq(user), FriendGroupDao.Properties.FriendGroupType.eq("0")));

        List<FriendGroup> groups = trueFilter.list();

        FriendGroup rs = groups.get(0);

        return rs.getFriendGroupId();
    }

    @Override
    public Long getFriendGroupType(String user, String groupId) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(trueFilter.and(FriendGroupDao.Properties.UserId.eq(user), FriendGroupDao.Properties.FriendGroupId.eq(groupId)));
        List<FriendGroup> groups = trueFilter.list();
        if(groups.size() > 0) {
            FriendGroup f0 = groups.get(0);

            if(StringUtils2.isNotNull(f0)) {
                return f0.getFriendGroupType();
            }
        }
        return 1l;
    }

    @Override
    public String getStrangeGroupid(String user) {
        QueryBuilder<FriendGroup> trueFilter = dao.queryBuilder();
        trueFilter.where(trueFilter.and(FriendGroupDao.Properties.UserId.eq(user), FriendGroupDao.Properties.FriendGroupType.eq("1")));
        List<FriendGroup> groups = trueFilter.list();

        FriendGroup rs = groups.get(0);

        return rs.getFriendGroupId();
    }


    @Override
    public void reset(final String userId, final List<Messages.FriendGroupRsp> list) {
        daoSession.runInTx(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                clear(userId);

                for (Messages.FriendGroupRsp friendGroupRsp : list) {
                    FriendGroup group = new FriendGroup();
                    group.setUserId(userId);
                    group.setFriendGroupId(friendGroupRsp.getFriendGroupId());
                    group.setFriendGroupName(friendGroupRsp.getFriendGroupName());
                    // The protobuf enum's number becomes the stored type, which is the value the
                    // "0", "1" and "2" filters above compare against.
                    group.setFriendGroupType(new Long(friendGroupRsp.getFriendGroupType().getNumber()));

                    // Plain insert is used because clear has just emptied this user's groups
                    // inside the same transaction.
                    dao.insert(group);

                    for (Messages.FriendStatusRsp status : friendGroupRsp.getFriendsList()) {
                        FriendRelationship relationship = new FriendRelationship();

                        relationship.setUserId(userId);
                        relationship.setFriendGroupId(friendGroupRsp.getFriendGroupId());
                        relationship.setFriendUserId(status.getFriendUserId());

                        DBHelper.getDefault().getFriendRelationshipDB().addOrUpdate(relationship);
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

    }
}
