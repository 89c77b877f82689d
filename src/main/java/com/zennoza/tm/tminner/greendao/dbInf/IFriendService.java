package com.zennoza.tm.tminner.greendao.dbInf;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendInfoPatch;

import greendao.gen.Friend;

import java.util.List;

/**
 * 好友数据接口
 *
 */
public interface IFriendService {

    /**
     * 添加或者更新好友
     * @param newFriend
     */
    void addOrUpdate(Friend newFriend);

    /**
     * 根据条件删除好友
     * @param userId
     * @param domain
     * @param friendUserId
     */
    void deleteFriend(String userId, String domain, String friendUserId);

    /**
     * 判断是否存在好友
     * @param userId
     * @param friendUserId
     * @return
     */
    boolean friendIsExits(String userId, String friendUserId);

    /**
     * 根据domain和friendUserId获取好友
     * @param userId
     * @param friendUserId
     * @return
     */
    Friend getFriend(String userId, String friendUserId);

    /**
     * 根据domainUseId(userIdExt)查找好友
     * @param userId
     * @param domainUserId
     * @return
     */
    Friend getFriendByDomainUserId(String userId, String domainUserId);

    /**
     * 获取分组下的好友列表
     * @param userId
     * @param currentGroupd
     * @return
     */
    List<Friend> getFriendByFriendGroup(String userId, String currentGroupd);

    /**
     * 获取好友列表
     * @param userId
     * @param ids
     * @return
     */
    List<Friend> getFriends(String userId, List<String> ids);

    /**
     * 更新好友的公司ID和状态
     * @param userId
     * @param domain
     * @param friendUserId
     * @param status
     * @return
     */
    Friend updateFriendCompanyIdAndStatus(String userId, String domain, String friendUserId, String status);


    /**
     * Updates the company name of the friend identified by userNameExt within userId's friends.
     */
    Friend updateFriendCompanyName(String userId, String userNameExt, String companyName);

    /**
     * 更新好友的全名中文拼音
     *
     * @param userId
     * @param userNameExt
     * @param fullNamePYExt
     * @return
     */
    Friend updateFriendFullName(String userId,
                                String userNameExt, String fullNamePYExt);

    /**
     * 更新好友的代码
     *
     * @param userId
     * @param userNameExt
     * @param shortcodeNameExt
     * @return
     */
    Friend updateFriendNationalCode(String userId,
                                    String userNameExt, String shortcodeNameExt);

    /**
     * 更新好友的头像
     *
     * @param userId
     * @param userNameExt
     * @param portraitUrl
     * @return
     */
    Friend updateFriendNationalUrl(String userId,
                                   String userNameExt, String portraitUrl);

    /**
     * 更新好友的状态
     *
     * @param userId
     * @param userNameExt
     */
    void updateFriendStatus(String userId, String userNameExt);

    /**
     * 更新好友头像、头像时间戳
     *
     * @param userId
     * @param domainExt
     * @param logoTimestamp
     * @param logoFileUuid
     * @return
     */
    boolean updateHead(String userId, String domainExt, long logoTimestamp, String logoFileUuid);

    /**
     * 更好友的昵称
     *
     * @param userId
     * @param domainExt
     * @param username
     * @return
     */
    boolean updateNickName(String userId, String domainExt, String username);

    /**
     * 更新好友的免打扰设置
     *
     * @param userId
     * @param domainExt
     * @param moAd
     */
    void updateNoDisturb(String userId, String domainExt, boolean moAd);

    /**
     * Updates pandnetType for the friend identified by domainExt. It returns a boolean, like the
     * other single-field updates keyed by domainExt.
     */
    boolean updatePandnetType(String userId, String domainExt, String pandnetType);

    /**
     * 更新备注仅支持好友更新备注
     *
     * @param userId
     * @param domainExt
     * @param remark
     * @return
     */
    boolean updateRemark(String userId, String domainExt, String remark);

    /**
     * 更新签名
     *
     * @param userId
     * @param domainExt
     * @param signature
     * @return
     */
    boolean updateSignature(String userId, String domainExt, String signature);

    /**
     * Applies each FriendInfoPatch to userId's friends and returns a list of Friend entities.
     */
    List<Friend> updateFriendInfoBatch(String userId, List<FriendInfoPatch> friends);
    /**
     * 更新好友的分组id
     * @param userId
     * @param userIdExt
     * @param friendGroupId
     */
    void updateFriendGroupId(String userId,
                             String userIdExt, String friendGroupId);
}
