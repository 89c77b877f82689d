/*
 * Persists per-user Friend records, one logical row per pair of owning user id and friend user id,
 * and offers reads by that pair, by domain user id, by group and by a list of friend ids. Most
 * single-field updates follow the same route: getFriend loads the first matching row, a setter
 * changes one field, and update writes it back, returning null or false when no row exists.
 * updateFriendInfoBatch applies several such changes in one transaction and reports which friends
 * changed. addOrUpdate merges an incoming Friend into the stored one before writing.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendInfoPatch;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendService;
import com.zennoza.tm.tminner.util.ExceptionReporter;
import com.zennoza.tm.tminner.util.ProtocolFrameException;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.DaoSession;
import greendao.gen.Friend;
import greendao.gen.FriendDao;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class FriendService implements IFriendService {
    /**
     * Tagged with the simple class name; only fillWhere logs through it, when it finds duplicate
     * rows.
     */
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    private FriendDao dao = null;
    public FriendService(DaoSession session) {
        dao = session.getFriendDao();
    }

    /**
     * Runs the pair query once just to count rows. With more than one match it returns a fresh
     * builder for the same pair capped at one result; otherwise it returns an uncapped builder.
     * Either way the caller gets an unexecuted builder, so the rows are read again when it is
     * used.
     */
    private QueryBuilder<Friend> fillWhere(String user, String friend) {
        QueryBuilder<Friend> trueFilter = dao.queryBuilder();
        List<Friend> list1 = trueFilter.where(
                FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendUserId.eq(friend)).list();

        if (list1.size() > 1) {
            logger.log("list size ="+list1.size());
            QueryBuilder<Friend> trueFilter2 = dao.queryBuilder();
            trueFilter2.where(
                    FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendUserId.eq(friend)).limit(1);
            return trueFilter2;
        }else {
            return dao.queryBuilder().where(
                    FriendDao.Properties.UserId.eq(user),
                    FriendDao.Properties.FriendUserId.eq(friend));
        }

    }

    /**
     * dao.update writes by primary key, so it needs an entity that is already stored; every caller
     * here passes an entity returned by getFriend.
     */
    private void update(Friend friend) {
        dao.update(friend);
    }

    @Override
    public void addOrUpdate(Friend friend) {
        Friend f = getFriend(friend.getUserId(), friend.getFriendUserId());

        if (f != null) {
            AccountConverter.copyFields(friend, f);

            // An explicit empty remark is set again after the merge so that clearing a remark is
            // stored whatever copyFields does with empty strings; a null remark skips this step.
            if (friend.getRemark() != null && friend.getRemark().equals("")) {
                f.setRemark("");
            }

            friend = f;
        }

        dao.insertOrReplace(friend);
    }

    @Override
    public void deleteFriend(String user, String f2, String groupId) {
        QueryBuilder<Friend> filter = dao.queryBuilder();

        filter.where(FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendUserId.eq(f2), FriendDao.Properties.FriendGroupId.eq(groupId));

        DeleteQuery<Friend> deleteQuery = filter.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public boolean friendIsExits(String user, String friend) {
        List<Friend> list1 = dao.queryBuilder().where(
                FriendDao.Properties.UserId.eq(user),
                FriendDao.Properties.FriendUserId.eq(friend),
                FriendDao.Properties.Role.eq(1)

        ).build().forCurrentThread().list();

        return list1 != null && !list1.isEmpty() && list1.get(0) != null;
    }


    @Override
    public Friend getFriend(String user, String f2) {
        try {
            QueryBuilder<Friend> filter = dao.queryBuilder();
            filter.where(FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendUserId.eq(f2));

            List<Friend> list = filter.list();

            if(list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch(DaoException e) {
            if(e.getMessage().contains("Expected unique result")){
                try {
                    throw new ProtocolFrameException();
                } catch (ProtocolFrameException e1) {
                    e1.printStackTrace();
                    ExceptionReporter.report(e1);
                }

                return null;
            }
        }


        return null;
    }

    @Override
    public Friend getFriendByDomainUserId(String user, String domainUserId) {

        try {
            QueryBuilder<Friend> filter = dao.queryBuilder();
            filter.where(FriendDao.Properties.UserId.eq(user), FriendDao.Properties.DomainUserId.eq(domainUserId));

            List<Friend> list = filter.list();

            if(list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch(DaoException e) {
            if(e.getMessage().contains("Expected unique result")){
                try {
                    throw new ProtocolFrameException();
                } catch (ProtocolFrameException e1) {
                    e1.printStackTrace();
                    ExceptionReporter.report(e1);
                }

                return null;
            }
        }


        return null;
    }

    @Override
    public List<Friend> getFriendByFriendGroup(String user, String friendGroup) {
        QueryBuilder<Friend> filter = dao.queryBuilder();
        filter.where(
                FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendGroupId.eq(friendGroup));
        List<Friend> friendList = filter.list();
        return friendList;
    }

    @Override
    public List<Friend> getFriends(String user, List<String> userIds) {
        if (userIds == null || userIds.size() == 0) return new ArrayList<>();

        QueryBuilder<Friend> filter = dao.queryBuilder();
        filter.where(
                FriendDao.Properties.UserId.eq(user), FriendDao.Properties.FriendUserId.in(userIds)
        );

        return filter.list();
    }

    @Override
    public Friend updateFriendCompanyIdAndStatus(String user, String f2, String companyId, String companyStatus) {
        Friend rs = getFriend(user, f2);
        if (rs != null) {
            rs.setCompanyId(companyId);
            rs.setCompanyStatus(companyStatus);
            update(rs);

            return rs;
        }

        return null;
    }

    @Override
    public Friend updateFriendCompanyName(String user, String f2, String companyName) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setCompanyName(companyName);
            update(rs);
        }

        return rs;
    }

    @Override
    public Friend updateFriendFullName(String user, String f2, String fullName) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setFullName(fullName);
            update(rs);

            return rs;
        }

        return null;
    }

    @Override
    public void updateFriendGroupId(String user, String f2, String groupId) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setRemark("");
            rs.setFriendGroupId(groupId);
            dao.insertOrReplace(rs);
        }
    }

    @Override
    public List<Friend> updateFriendInfoBatch(final String localUserId, final List<FriendInfoPatch> localPatches) {
        final List<Friend> updated = new ArrayList<>();
        if (localPatches == null || localPatches.isEmpty()) {
            return updated;
        }

        dao.getSession().runInTx(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (FriendInfoPatch patch : localPatches) {
                    if (patch == null) {
                        continue;
                    }
                    String friendUserId = patch.getFriendUserId();
                    if (!StringUtils2.isNotEmpty(friendUserId)) {
                        continue;
                    }
                    Friend rs = getFriend(localUserId, friendUserId);
                    if (rs == null) {
                        continue;
                    }
                    boolean needUpdate = false;
                    String companyId = patch.getCompanyId();
                    // Company status follows company id. A patch with a company id and a null
                    // status writes a null status, while a null company id leaves both untouched
                    // even when a status is given. Example: companyId "c1" with companyStatus null
                    // stores "c1" and null.
                    if (companyId != null) {
                        rs.setCompanyId(patch.getCompanyId());
                        rs.setCompanyStatus(patch.getCompanyStatus());
                        needUpdate = true;
                    }
                    if (patch.getCompanyName() != null) {
                        rs.setCompanyName(patch.getCompanyName());
                        needUpdate = true;
                    }
                    if (patch.getFullName() != null) {
                        rs.setFullName(patch.getFullName());
                        needUpdate = true;
                    }
                    if (patch.getFlagUrl() != null) {
                        rs.setUserNationalUrl(patch.getFlagUrl());
                        needUpdate = true;
                    }
                    if (patch.getCountryCodeName() != null) {
                        rs.setUserNational(patch.getCountryCodeName());
                        needUpdate = true;
                    }
                    // Only friends with at least one non-null patch field are written and
                    // returned, so a patch carrying only a friend user id produces no write.
                    if (needUpdate) {
                        update(rs);
                        updated.add(rs);
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        return updated;
    }

    @Override
    public Friend updateFriendNationalCode(String user, String f2, String code) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setUserNational(code);
            update(rs);

            return rs;
        }

        return null;
    }


    @Override
    public Friend updateFriendNationalUrl(String user, String f2, String url) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setUserNationalUrl(url);
            update(rs);
            return rs;
        }

        return null;
    }

    @Override
    public void updateFriendStatus(String userId, String friendUserId) {
        QueryBuilder<Friend> friendQueryBuilder = dao.queryBuilder().where(
                FriendDao.Properties.UserId.eq(userId),
                FriendDao.Properties.FriendUserId.eq(friendUserId));
        List<Friend> list = friendQueryBuilder.build().forCurrentThread().list();
        if (list != null && !list.isEmpty()) {
            Friend friend = list.get(0);
            if (friend != null) {
                friend.setRemark("");
                friend.setFriendGroupId("");
                dao.insertOrReplace(friend);
            }
         }
    }

    @Override
    public boolean updateHead(String user, String friendUserId, long htype, String headId) {
        Friend friend = getFriend(user, friendUserId);
        if (friend != null) {
            friend.setUserHeadType(htype);
            friend.setUserHeadId(headId);
            update(friend);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateNickName(String userId, String friendUserId, String nickName) {

        Friend rs = getFriend(userId, friendUserId);

        if (rs != null) {
            rs.setUserNickName(nickName);
            update(rs);
            return true;
        }

        return false;
    }

    @Override
    public void updateNoDisturb(String user, String friendUserId, boolean f) {
        Friend rs = getFriend(user, friendUserId);
        if (rs != null) {
            rs.setNoDisturb(f);
            update(rs);
        }
    }

    @Override
    public boolean updatePandnetType(String user, String friendUserId, String htype) {
        Friend rs = getFriend(user, friendUserId);

        if (rs != null) {

            rs.setPendantType(htype);
            update(rs);
            return true;
        }

        return false;
    }

    @Override
    public boolean updateRemark(String user, String f2, String remark) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setRemark(remark);
            update(rs);
            return true;
        }

        return false;
    }

    @Override
    public boolean updateSignature(String user, String f2, String signature) {
        Friend rs = getFriend(user, f2);

        if (rs != null) {
            rs.setUserSignature(signature);
            update(rs);
            return true;
        }

        return false;
    }

}
