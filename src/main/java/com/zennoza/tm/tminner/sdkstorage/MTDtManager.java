/*
 * Process-wide singleton that holds in-memory state for a messaging SDK: contact models, official
 * accounts, groups and their message settings, the latest message of each conversation, schedule
 * tips, pending-reply users and per-contact flags. Several lookups check a map first, read the
 * DBHelper services on a miss and sometimes store the result. Name lookups that find nothing send
 * a user-info request through MTCmd and return an empty string. Login progress, reconnect counts
 * and assorted UI flags live here too. resetAllStroeCache empties most caches, but not every one,
 * and swaps in fresh instances.
 */
package com.zennoza.tm.tminner.sdkstorage;

import android.util.ArrayMap;

import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.manager.InitialFriendMsgPullManager;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.KickoutModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.official.OfficialInfoModel;
import com.zennoza.tm.tminner.android.pojo.sys.NotifyMsgSettingInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.schedule.ScheduleTipMsg;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.req.resend.FailedMessageResendManager;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.IMidUpdateConversation;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.FlagStateHolder;
import com.zennoza.tm.tminner.util.JsonFieldReader;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.AccountConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

import greendao.gen.Friend;
import greendao.gen.Group;
import greendao.gen.GroupMessageDB;
import greendao.gen.GroupSetting;
import greendao.gen.GroupUser;
import greendao.gen.LastGroupMessage;
import greendao.gen.LastPersonMessage;
import greendao.gen.OfficialAccountInfo;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;
import greendao.gen.TopList;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only reachable through getDefault(). Most maps are plain HashMap or ArrayMap and are not
 * synchronized; only the ConcurrentHashMap caches are safe for concurrent writes.
 */
public class MTDtManager {

    /**
     * Volatile so the double-checked locking in getDefault() never publishes a half-built instance
     * to another thread.
     */
    private static volatile MTDtManager defaultInstance = null;

    /**
     * Read and written only through the synchronized methods below. resetConnectTimes() sets it
     * back to zero.
     */
    private volatile int mConnectTimes;
    //登录状态（0：开始，1：first结束，2：second结束）
    public volatile int loginStatus = 0;
    /**
     * Public and also exposed through a getter and setter. resetAllStroeCache sets it to null.
     */
    public KickoutModel kickoutModel;

    /**
     * Starts true. Only the getter and setter below read or write it here.
     */
    private boolean isGetGroupSetting = true;
    //fetch First 结束标志
    private boolean isFetchFirstEnd = false;
    //是否已经发送了tcpselect请求
    private boolean needTcpSelect = false;

    /**
     * Volatile so a value set on one thread is seen by the others without locking.
     */
    private volatile boolean isActiveLogout = false;

    /**
     * Static, so it is shared by every caller even though it is reached through instance methods,
     * and resetAllStroeCache leaves it unchanged.
     */
    private static boolean isLoginWithToken;


    /**
     * Public flag; resetAllStroeCache does not touch it.
     */
    public boolean isOnClickWidget=false;//点击小挂件打开

    public boolean isSendLoginReq=false;

    public boolean isStartLoadingActivity=false;

    /**
     * Only ever raised by updateReqLoginCount(); no shown method lowers or resets it.
     */
    private int reqLoginCount = 0;

    /**
     * Overwritten by transMessageParam only when the new value is non-empty; resetAllStroeCache
     * does not clear it.
     */
    public String messageParams = "";

    public boolean isFirstReqCommenSetting=false;

    /**
     * resetAllStroeCache replaces it with a fresh default instance.
     */
    public NotifyMsgSettingInfo notifyMsgSettingInfo=new NotifyMsgSettingInfo();

    //Flag for push notification to activity
    public String onClickPushMsgId = "";

    //fetch first start -> active ->pull message
    public static final int BEGIG_LOGIN = 0;
    /**
     * Login stages: loginStatus moves from BEGIG_LOGIN to FETCH_FIRST_END to FETCH_SECOND_END, and
     * isInLogining() is true for any value below FETCH_SECOND_END.
     */
    public static final int FETCH_FIRST_END = 1;
    public static final int FETCH_SECOND_END = 2;

    /**
     * Private so that getDefault() is the only way to obtain an instance.
     */
    private MTDtManager() {
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MTDtManager getDefault() {
        if (defaultInstance == null) {
            synchronized (MTDtManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new MTDtManager();
                }
            }
        }
        return defaultInstance;
    }

    /*
    * store all contacts
    * */
    Map<String, FriendModel> mapMtUsersModel = new HashMap<>();
    /*
    * store all official accounts
    * */
    Map<String, OfficialInfoModel> mapMtOfficials = new HashMap<>();
    /*
    * store Groups' info
    * */
    Map<String, Group> mapGroups = new HashMap<>();

    //群设置类型
    Map<String, Integer> mapGroupSetting = new HashMap<>();
    /*
    * record the last msgid of each conversation
    * */
    volatile HashMap<String, Object> personMsgIds = new HashMap<>();
    /**
     * Keyed by group id. Unlike personMsgIds it is not volatile. setGroupMsgIds and
     * resetAllStroeCache replace it.
     */
    HashMap<String, Object> groupMsgIds = new HashMap<>();
    /*
    * store last person message
    * */
    Map<String, MessageInfo> mapLastPersonMsgs = new ConcurrentHashMap<>();
    //store the last group message
    Map<String, MessageInfo> mapLastGroupMsgs = new ConcurrentHashMap<>();
    //store the last official account messages
    Map<String, MessageInfo> mapLastOfficialMsgs = new ConcurrentHashMap<>();

    /**
     * Last-message map for conversation type 4, as chosen by getLastMsgMap.
     */
    Map<String, MessageInfo> mapLastDeviceMsgs = new ConcurrentHashMap<>();
    //store chat messages
    Map<String, List<MessageInfo>> chatMsgList = new ArrayMap<>();
    //store schedule tip msg
    Queue<ScheduleTipMsg> tipMsgQueue = new LinkedList<ScheduleTipMsg>();

    /**
     * Public and also reachable through its getter and setter; nothing in this class reads it.
     */
    public int userSettingType;

    /**
     * Replaced by setQuickReplyList, which ignores null. resetAllStroeCache does not clear it.
     */
    List<String> quickReplyList = new ArrayList<>();
    /**
     * Cleared and replaced by resetAllStroeCache.
     */
    List<String> svrSeqIdList = new ArrayList<>();
    /**
     * resetAllStroeCache clears it but keeps the same instance, unlike most other maps.
     * setFetchRspTime can replace it.
     */
    private Map<String, Long> mapFetchRspTime = new HashMap<String, Long>();
    /**
     * Keyed by TopList target id. Only entries whose status is non-zero are kept (see
     * updateTopList).
     */
    Map<String, TopList> topListMapCache = new HashMap<>();
    /**
     * Holds true for ENABLE. The other Enable values remove the entry instead of storing false.
     */
    Map<String, Boolean> reportFlagCache = new ConcurrentHashMap<>();
    Map<String, Boolean> suspiciousCache = new ConcurrentHashMap<>();
    /**
     * Holds only abnormal statuses; see updateUserStatus. resetAllStroeCache does not clear it.
     */
    Map<String, Integer> userStatusCache = new ConcurrentHashMap<>();
    /**
     * resetAllStroeCache does not clear it.
     */
    Map<String, Messages.BlockType> blockedCache = new ConcurrentHashMap<>();
    private IMidBizNotice midBizNotice;

    /**
     * Holds target ids with no duplicates, in the order they were added. updateBottomList checks
     * with a linear contains.
     */
    List<String> bottomListCache = new ArrayList<>();


    /**
     * Starts as a synchronized list. updateToReplyList and clearPendReplyListByUserId later
     * replace it with plain ArrayList copies, and setToReplyList may store whatever list it is
     * given.
     */
    private List<Messages.PendingReplyUser> pendReplyList = Collections.synchronizedList(new ArrayList<>());
    public boolean isClickPendReply = false;

    public boolean isInLabelChipMode=false;

    /**
     * A status of 0 removes the target from the cache; any other status stores or replaces the
     * entry. A null item is ignored.
     */
    public void updateTopList(TopList item){
        if(item==null)
            return;

        if(item.getStatus()==0){
            topListMapCache.remove(item.getTargetId());
        }else {
            topListMapCache.put(item.getTargetId(), item);
        }
    }
    /**
     * Clears first, so passing null leaves the cache empty. A target id that appears twice keeps
     * its last entry.
     */
    public void resetTopList(List<TopList> topLists){
        topListMapCache.clear();
        if(topLists==null)
            return;
        for (TopList topItem: topLists ) {
            topListMapCache.put(topItem.getTargetId(), topItem);
        }
    }

    /**
     * Returns the live map, not a copy. resetAllStroeCache later swaps the field for a new map,
     * and references taken earlier then stop reflecting the cache.
     */
    public Map<String, TopList> getTopListMapCache() {
        return topListMapCache;
    }

    /**
     * Written once only; see setMidUpdateConversation.
     */
    private IMidUpdateConversation midUpdateConversation;


    /**
     * Stores true only for targets whose AI response is enabled. resetAllStroeCache does not clear
     * it.
     */
    Map<String,Boolean> aiFlagCache = new ConcurrentHashMap<>();
    //我的标签缓存
    Map<String,String> tagIdsCache = new ConcurrentHashMap<>();


    /**
     * Replaces any earlier listener; null is accepted.
     */
    public void setMidBizNotice(IMidBizNotice listener) {
        midBizNotice = listener;
    }

    /**
     * 获取MtUserInfo
     * @param userId
     * @return
     */
    public Friend findFriendByFriendUserId(String userId) {
        // Reads the in-memory contact map only, never the database. Returns null when there is no
        // model or the model holds no friend.
        FriendModel friendModel = mapMtUsersModel.get(userId);
        if(StringUtils2.isNotNull(friendModel)){
            return friendModel.getFriend();
        }
        return null;
    }

    /**
     * 获取MtUserInfo
     * @param userId
     * @return
     */
    public FriendModel findFriendModelByFriendUid(String userId) {
        // Cache-only lookup. Returns null on a miss.
        return mapMtUsersModel.get(userId);
    }

    /**
     * When a model already exists, the same model object is kept and given the new Friend, so code
     * holding that model sees the update. The map is written in either case. A null friend throws
     * on getFriendUserId().
     */
    public FriendModel addOrUpdateFriendDetail(Friend friend) {
        FriendModel friendModel = mapMtUsersModel.get(friend.getFriendUserId());
        if (friendModel != null) {
            friendModel.setFriend(friend);
        }else {
            friendModel = new FriendModel(friend);
        }

        mapMtUsersModel.put(friend.getFriendUserId(), friendModel);

        return friendModel;
    }

    /**
     * When a model already exists and the incoming one carries a Friend, the two Friend objects
     * are passed to AccountConverter.copyFriendInfo. The old model then takes the incoming status
     * list and device flag and stays the stored instance. Otherwise the incoming model is stored
     * as given, even if its Friend is null.
     */
    public FriendModel addOrUpdateFriendInfoModel(String friendUserId, FriendModel freindModel) {
        FriendModel old = mapMtUsersModel.get(friendUserId);
        if (old != null && freindModel.getFriend() != null){
            Friend friend = old.getFriend();
            AccountConverter.copyFriendInfo(freindModel.getFriend(), friend);
            old.setFriend(friend);
            old.setStatusList(freindModel.getStatusList());
            old.setDevice(freindModel.isDevice());
            freindModel = old;
        }

        mapMtUsersModel.put(friendUserId, freindModel);
        return freindModel;
    }

    /**
     * Removes the contact from the in-memory map only.
     */
    public void deleteFriendModelById(String friendUId){
        mapMtUsersModel.remove(friendUId);
    }

    /**
     * Checks the cache first, then the database for the given owner userId. A database hit is
     * cached and returned. Empty ids, misses and any exception return null, and misses are not
     * cached, so each miss queries the database again.
     */
    public OfficialInfoModel findOfficialInfoVmById(String userId, String officialId) {
        try {
            if (StringUtils2.isEmpty(officialId))
                return null;
            if (mapMtOfficials.containsKey(officialId)) {
                return mapMtOfficials.get(officialId);
            }
            OfficialAccountInfo officialAccountInfo = DBHelper.getDefault().getOfficialAccountInfoService().getOfficialAccount(userId, officialId);
            if (StringUtils2.isNotNull(officialAccountInfo)) {
                OfficialInfoModel officialInfoModel = new OfficialInfoModel(officialAccountInfo);
                mapMtOfficials.put(officialId, officialInfoModel);
                return officialInfoModel;
            }
        } catch (Exception e) {
        }
        return null;
    }

    //删除指定的会话消息缓存
    public void clearMessageCache(String userId, Messages.RecentContactType type){
        Map<String, MessageInfo> map = getLastMsgMap(type.getNumber());
        if (StringUtils2.isNull(map)) {
            return;
        }
        map.remove(userId);
    }

    /**
     * Type 0 gives the person map, 1 the group map, 3 the official map and 4 the device map. Any
     * other value, for example 2, gets a new empty ArrayMap that is not stored, so writes to it
     * are lost. A null type throws NullPointerException.
     */
    public Map<String, MessageInfo> getLastMsgMap(Integer type){
        if (type.equals(0)) {
            return mapLastPersonMsgs;
        } else if (type.equals(1)) {
            return mapLastGroupMsgs;
        } else if (type.equals(3)) {
            return mapLastOfficialMsgs;
        } else if (type.equals(4)) {
            return mapLastDeviceMsgs;
        }
        return new ArrayMap<>();
    }

    /**
     * Cache-only lookup with no database fallback.
     */
    public Group getGroupInfo(String groupId){
        return mapGroups.get(groupId);
    }

    /**
     * Reads the database for the current user every time. The result is not cached; compare
     * findGroupInfoByIdForConversation.
     */
    public Group findGroupInfoById(String groupId){
        Group groupInfo = DBHelper.getDefault().getGroupService().get(MTCoreData.getDefault().getUserid(), groupId);
        if(StringUtils2.isNotNull(groupInfo)){
            return groupInfo;
        }
        return null;
    }

    /**
     * Cache first. On a miss it loads the group from the database and caches it. A database miss
     * returns null and is not cached, so the next call queries again.
     */
    public Group findGroupInfoByIdForConversation(String groupId){
        if(mapGroups.get(groupId)==null){
            Group group = DBHelper.getDefault().getGroupService().get(MTCoreData.getDefault().getUserid(), groupId);
            if(group!=null)
                putGroupInfo(group);
            return group;
        }else {
            return mapGroups.get(groupId);
        }
    }

    /**
     * Never returns null: a null database result becomes an empty list.
     */
    public List<GroupUser> getGroupUserById(String groupid){
        List<GroupUser> lstGroupUsers = DBHelper.getDefault().getGroupService().getAllGroupUsers(MTCoreData.getDefault().getUserid(), groupid);
        if(StringUtils2.isNotNull(lstGroupUsers)){
            return lstGroupUsers;
        }
        return new ArrayList<>();
    }

    /**
     * For a member the order is: group nickname; then the friend display name, used only when a
     * model exists, getIsFriend is true and the name is non-empty; then the member's user
     * nickname; then the cached friend's nickname; then the member user name, which may be null. A
     * non-member falls back to the cached model's display name. Otherwise it sends REQ_USER_INFO
     * and returns an empty string without waiting for a reply.
     */
    public String getGroupUserNameByUserId(String groupId, String userId){
        List<GroupUser> groupUsers = getGroupUserById(groupId);
        if(groupUsers != null && groupUsers.size()>0){
            for (GroupUser groupUser:groupUsers) {
                if(groupUser.getFriendUserId().equals(userId)){
                    if(StringUtils2.isNotEmpty(groupUser.getGroupNickName())){
                        return groupUser.getGroupNickName();
                    }else{
                        FriendModel friendModel = findFriendModelByFriendUid(userId);
                        if(StringUtils2.isNotNull(friendModel)&&MTCoreData.getDefault().getIsFriend(MTCoreData.getDefault().getUserid(), userId)
                                && StringUtils2.isNotEmpty(friendModel.displayName())){
                            return friendModel.displayName();
                        }else{
                            if(StringUtils2.isNotEmpty(groupUser.getUserNickname())){
                                return groupUser.getUserNickname();
                            }else{
                                if(StringUtils2.isNotNull(friendModel)&&StringUtils2.isNotNull(friendModel.getFriend())){
                                    return friendModel.getFriend().getUserNickName();
                                }else{
                                    return groupUser.getUserName();
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when the list has members but none matches userId.
            FriendModel friendModel0 = findFriendModelByFriendUid(userId);
            if(friendModel0 != null){
                return friendModel0.displayName();
            }else{
                if(userId != null){
                    MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(userId);
                }
            }

        }else {
            // Empty member list: same fallback as a non-member.
            FriendModel friendModel = findFriendModelByFriendUid(userId);
            if(friendModel != null){
                return friendModel.displayName();
            }else{
                if(userId != null){
                    MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(userId);
                }
            }
        }
        return "";
    }

    // 群昵称 > 自己的昵称 > 好友显示名 > 用户昵称 > 用户名；查询出错时返回空串
    public String getNewGroupUserName(String groupId, String userId) {
        try {
            GroupUser groupUser = DBHelper.getDefault().getGroupService()
                    .getGroupUser(MTCoreData.getDefault().getUserid(), groupId, userId);
            if (StringUtils2.isNotEmpty(groupUser.getGroupNickName())) {
                return groupUser.getGroupNickName();
            }
            // The self check comes after the group nickname, so a group nickname set for yourself
            // wins over your account nickname.
            if (userId.equals(MTCoreData.getDefault().getUserid())) {
                return MTCoreData.getDefault().getSelfInfo().getAccount().getUserNickName();
            }
            Friend friend = DBHelper.getDefault().getFriendDb().getFriend(MTCoreData.getDefault().getUserid(), userId);
            if (friend != null) {
                return new FriendModel(friend).displayName();
            }
            if (StringUtils2.isNotEmpty(groupUser.getUserNickname())) {
                return groupUser.getUserNickname();
            }
            if (StringUtils2.isNotEmpty(groupUser.getUserName())) {
                return groupUser.getUserName();
            }
        } catch (Exception e) {
        }
        return "";
    }

    // 同上，找不到名称时从缓存取，仍没有则请求用户信息
    public String getNewGroupUserNameByUserId(String groupId, String userId) {
        try {
            GroupUser groupUser = DBHelper.getDefault().getGroupService()
                    .getGroupUser(MTCoreData.getDefault().getUserid(), groupId, userId);
            if (groupUser != null) {
                if (StringUtils2.isNotEmpty(groupUser.getGroupNickName())) {
                    return groupUser.getGroupNickName();
                }
                if (userId.equals(MTCoreData.getDefault().getUserid())) {
                    return MTCoreData.getDefault().getSelfInfo().getAccount().getUserNickName();
                }
                Friend friend = DBHelper.getDefault().getFriendDb().getFriend(MTCoreData.getDefault().getUserid(), userId);
                if (friend != null) {
                    return new FriendModel(friend).displayName();
                }
                if (StringUtils2.isNotEmpty(groupUser.getUserNickname())) {
                    return groupUser.getUserNickname();
                }
                if (StringUtils2.isNotEmpty(groupUser.getUserName())) {
                    return groupUser.getUserName();
                }
                FriendModel friendModel = findFriendModelByFriendUid(userId);
                if (friendModel != null) {
                    return friendModel.displayName();
                }
                MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(userId);
            } else {
                FriendModel friendModel = findFriendModelByFriendUid(userId);
                if (friendModel != null) {
                    return friendModel.displayName();
                }
                if (userId != null) {
                    MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(userId);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Null is ignored. A tip whose id is already queued is dropped, using a linear scan. A tip
     * with an empty id is never treated as a duplicate and is always queued.
     */
    public void putScheduleTipInfos(ScheduleTipMsg scheduleTipMsg){
        if (scheduleTipMsg == null) {
            return;
        }
        String tipMsgId = scheduleTipMsg.getTipMsgid();
        if (StringUtils2.isNotEmpty(tipMsgId)) {
            for (ScheduleTipMsg queuedTip : tipMsgQueue) {
                if (queuedTip != null && tipMsgId.equals(queuedTip.getTipMsgid())) {
                    return;
                }
            }
        }
        tipMsgQueue.offer(scheduleTipMsg);
    }

    /**
     * Returns the live queue, so a caller that polls it consumes tips for everyone.
     */
    public Queue<ScheduleTipMsg> getAllScheduleTip(){
        return tipMsgQueue;
    }

    public boolean isExitsSheduleTip(){
        return tipMsgQueue!=null&&tipMsgQueue.size()>0;
    }

    /**
     * Removes and returns the oldest tip, or null when the queue is empty.
     */
    public ScheduleTipMsg getScheduleTip(){
        return tipMsgQueue.poll();
    }

    /**
     * param type 1 group 0 person 3 OfficialAccountInfo
     */
    public boolean setLastMsg(String userId, MessageInfo msg, Integer type) {
        boolean result = true;
        if (StringUtils2.isEmpty(userId) || StringUtils2.isNull(msg)) {
            return false;
        }
        // Trade-guide popups and AI system messages never become a conversation's last message.
        if (msg.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP){
            return true;
        }
        if (MTMessageType.SOURCING_AI_SYSTEM_MESSAGE == msg.getMsgType()) {
            return true;
        }

        MessageInfo oldmsg = getDefault().getLastMsgMap(type).get(userId);
        if (StringUtils2.isNotNull(oldmsg)) {
            if (oldmsg.getTimestamp() > msg.getTimestamp()) {
                return result;
            }
            if (oldmsg.getTimestamp() == msg.getTimestamp()) {
                // Refreshes the same message, for example with changed content, without changing
                // which message is last. A null svrMsgId on the stored message throws here.
                if (oldmsg.getSvrMsgId().equals(msg.getSvrMsgId())) {
                    if (type.equals(0)) {
                        mapLastPersonMsgs.put(userId, msg);
                    } else if (type.equals(1)) {
                        mapLastGroupMsgs.put(userId, msg);
                    } else if (type.equals(3)) {
                        mapLastOfficialMsgs.put(userId, msg);
                    } else if (type.equals(4)) {
                        mapLastDeviceMsgs.put(userId, msg);
                    }
                }
                return result;
            }
        }
        // A type outside 0, 1, 3 and 4 matches no branch, so nothing is stored.
        if (type.equals(0)) {
            mapLastPersonMsgs.put(userId, msg);
        } else if (type.equals(1)) {
            mapLastGroupMsgs.put(userId, msg);
        } else if (type.equals(3)) {
            mapLastOfficialMsgs.put(userId, msg);
        } else if (type.equals(4)) {
            mapLastDeviceMsgs.put(userId, msg);
        }
        return result;

    }

    /**
     * Follows the same timestamp and svrMsgId rules as setLastMsg but returns nothing.
     */
    public void updateLastMsg(String userId, MessageInfo msg, Integer type) {
        if (StringUtils2.isEmpty(userId) || StringUtils2.isNull(msg)) {
            return;
        }
        if (MTMessageType.SOURCING_AI_SYSTEM_MESSAGE == msg.getMsgType()) {
            return;
        }
        if (getLastMsgMap(type) == null) {
            return;
        }
        if (msg.getMsgType() == MTMessageType.TRADE_GUIDE_POPUP) {
            return;
        }

        MessageInfo oldmsg = getDefault().getLastMsgMap(type).get(userId);
        if (StringUtils2.isNotNull(oldmsg)) {
            if (oldmsg.getTimestamp() > msg.getTimestamp()) {
                return;
            }
            if (oldmsg.getTimestamp() == msg.getTimestamp()) {
                if (oldmsg.getSvrMsgId().equals(msg.getSvrMsgId())) {
                    if (type.equals(0)) {
                        mapLastPersonMsgs.put(userId, msg);
                    } else if (type.equals(1)) {
                        mapLastGroupMsgs.put(userId, msg);
                    } else if (type.equals(3)) {
                        mapLastOfficialMsgs.put(userId, msg);
                    } else if (type.equals(4)) {
                        mapLastDeviceMsgs.put(userId, msg);
                    }
                }
                return;
            }
        }
        if (type.equals(0)) {
            mapLastPersonMsgs.put(userId, msg);
        } else if (type.equals(1)) {
            mapLastGroupMsgs.put(userId, msg);
        } else if (type.equals(3)) {
            mapLastOfficialMsgs.put(userId, msg);
        } else if (type.equals(4)) {
            mapLastDeviceMsgs.put(userId, msg);
        }
    }

    //查找具体某个会话的消息
    public MessageInfo lastestMessage(String userId, Integer type) {
        if (StringUtils2.isNull(getLastMsgMap(type))) {
            return null;
        }
        MessageInfo msg = getLastMsgMap(type).get(userId);
        if (StringUtils2.isNull(msg) || StringUtils2.isEmpty(userId)) {
            return null;
        }
        return msg;
    }

    /**
     * Keyed by group id. An existing entry is replaced. Null is ignored.
     */
    public void putGroupInfo(Group groupInfo){
        if(groupInfo!=null) {
            if (mapGroups.containsKey(groupInfo.getGroupId()))
                mapGroups.remove(groupInfo.getGroupId());
            mapGroups.put(groupInfo.getGroupId(), groupInfo);
        }
    }

    /**
     * Stores only the integer message setting, keyed by group id. Null is ignored.
     */
    public void putGroupSetting(GroupSetting groupSetting){
        if(groupSetting==null)
            return;
        if (mapGroupSetting.containsKey(groupSetting.getGroupId()))
            mapGroupSetting.remove(groupSetting.getGroupId());
        mapGroupSetting.put(groupSetting.getGroupId(), groupSetting.getMessageSetting());
    }

    /**
     * The cache is keyed by groupId only; userId is used just for the database query. A database
     * miss caches 0, so later calls return 0 without querying again until putGroupSetting or a
     * reset changes it.
     */
    public int getGroupSetting(String groupId, String userId) {
        if(mapGroupSetting.get(groupId)==null) {
            GroupSetting groupSetting = DBHelper.getDefault().getGroupService().getGroupSetting(userId, groupId);
            if(groupSetting == null){
                mapGroupSetting.put(groupId,0);
                return 0;
            }
            putGroupSetting(groupSetting);
            return groupSetting.getMessageSetting();
        }
        else{
             return mapGroupSetting.get(groupId);
        }
    }

    /**
     * Removes by the group's id; null or an uncached group is a no-op.
     */
    public  void removeGroupInfo(Group groupInfo){
        if(groupInfo!=null&&mapGroups.containsKey(groupInfo.getGroupId()))
            mapGroups.remove(groupInfo.getGroupId());
    }

    public List<String> getQuickReplyList() {
        return quickReplyList;
    }

    /**
     * Null is ignored. The given list is stored by reference, not copied.
     */
    public void setQuickReplyList(List<String> quickReplyList) {
        if (quickReplyList != null){
            this.quickReplyList = quickReplyList;
        }
    }

    public List<String> getSvrSeqIdList() {
        return svrSeqIdList;
    }

    /**
     * Stored by reference; null is accepted.
     */
    public void setSvrSeqIdList(List<String> svrSeqIdList) {
        this.svrSeqIdList = svrSeqIdList;
    }

    /**
     * Set-once: after the first call, later calls are ignored, including ones that pass null or a
     * different listener.
     */
    public void setMidUpdateConversation(IMidUpdateConversation midUpdateConversation){
        if(this.midUpdateConversation==null){
            this.midUpdateConversation=midUpdateConversation;
        }
    }

    public IMidUpdateConversation getMidUpdateConversation() {
        return midUpdateConversation;
    }

    public IMidBizNotice getMidBizNotice() { return midBizNotice; }

    public KickoutModel getKickoutModel() {
        return kickoutModel;
    }

    public void setKickoutModel(KickoutModel kickoutModel) {
        this.kickoutModel = kickoutModel;
    }

    public Map<String, Long> getMapFetchRspTime() {
        return mapFetchRspTime;
    }

    public boolean isGetGroupSetting() {
        return isGetGroupSetting;
    }

    public void setGetGroupSetting(boolean getGroupSetting) {
        isGetGroupSetting = getGroupSetting;
    }

    /**
     * Also tells Logger2 the connection is up before the counter is zeroed.
     */
    public synchronized void resetConnectTimes() {
        Logger2.setConnected(true);
        this.mConnectTimes = 0;
    }

    public synchronized int getConnectTimes() {
        return this.mConnectTimes;
    }

    public synchronized void incrementConnectTimes() {
        this.mConnectTimes++;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * True while loginStatus is BEGIG_LOGIN or FETCH_FIRST_END.
     */
    public boolean isInLogining() {
        return loginStatus < MTDtManager.FETCH_SECOND_END;
    }

    public boolean isFetchFirstEnd() {
        return isFetchFirstEnd;
    }

    public void setFetchFirstEnd(boolean fetchFirstEnd) {
        this.isFetchFirstEnd = fetchFirstEnd;
    }

    public boolean isNeedTcpSelect() {
        return needTcpSelect;
    }

    public void setNeedTcpSelect(boolean needTcpSelect) {
        this.needTcpSelect = needTcpSelect;
    }

    /**
     * Writes the static field, so the value is shared process-wide and is not cleared by
     * resetAllStroeCache.
     */
    public void setLoginWithToken(boolean loginWithToken) {
        MTDtManager.isLoginWithToken = loginWithToken;
    }

    public boolean isLoginWithToken() {
        return MTDtManager.isLoginWithToken;
    }

    public boolean isActiveLogout() {
        return isActiveLogout;
    }

    public void setActiveLogout(boolean activeLogout) {
        isActiveLogout = activeLogout;
    }

    public HashMap<String, Object> getGroupMsgIds() {
        return groupMsgIds;
    }

    public void setGroupMsgIds(HashMap<String, Object> groupMsgIds) {
        this.groupMsgIds = groupMsgIds;
    }

    public HashMap<String, Object> getPersonMsgIds() {
        return personMsgIds;
    }

    /**
     * Looks up the official account for the current user and parses its messageSetting string. An
     * empty setting or no account gives 0. A non-numeric string throws NumberFormatException,
     * which this method does not catch.
     */
    public int getOfficialInfoSetting(String userName, String userId) {

        OfficialInfoModel officialInfoModel = MTDtManager.getDefault().findOfficialInfoVmById(MTCoreData.getDefault().getUserid(), userId);
        if (StringUtils2.isNotNull(officialInfoModel) && StringUtils2.isNotNull(officialInfoModel.getOfficialAccountInfo()) && StringUtils2.isNotEmpty(officialInfoModel.getOfficialAccountInfo().getMessageSetting())) {
            return Integer.parseInt(officialInfoModel.getOfficialAccountInfo().getMessageSetting());
        }
        return 0;
    }

    /**
     * @param userId
     * @param type
     * @return
     */
    public long getSecondMessageTime(String userId, Integer type) {
        String uid = MTCoreData.getDefault().getUserid();
        if(StringUtils2.isEmpty(userId)){
            return 0;
        }
        if (type.intValue() == 0) {
            LastPersonMessage lastPersonMessage = DBHelper.getDefault().getLastPersonMessageService().getLastSecondMessage(uid,userId);
            if(lastPersonMessage!=null){
                return lastPersonMessage.getTimestamp();
            }
            PersonMessage personMessage = DBHelper.getDefault().getPersonMessagService().getLastSecondMessage(uid, userId);
            if(personMessage != null){
                return personMessage.getTimestamp();
            }
        } else if(type.intValue() == 1){
            LastGroupMessage lastGroupMessage = DBHelper.getDefault().getLastGroupMessageService().getLastSecondGroupMessage(uid,userId);
            if(lastGroupMessage!=null){
                return lastGroupMessage.getTimestamp();
            }
            GroupMessageDB groupMessageDB = DBHelper.getDefault().getGroupMessageServic().getLastSecondMessage(uid, userId);
            if(groupMessageDB != null){
                return groupMessageDB.getTimestamp();
            }
        } else if(type.intValue() == 3){
            OfficialAccountMsg officialAccountMsg = DBHelper.getDefault().getOfficialAccountMsgService().getLastSecondOfficailMsg(uid,userId);
            if(officialAccountMsg!=null){
                return officialAccountMsg.getTimestamp();
            }
        }
        return 0;
    }

    /**
     * Looks up the friend-group id of the pair. No id gives false. A group whose type is 1 or 2
     * gives false. Any other type gives true. Example: group type 3 gives true, type 2 gives
     * false. A null type from the database throws on longValue().
     */
    public boolean isFriendShip(String intimate_uid, String friend_uid) {
        boolean result = true;
        String groupId = DBHelper.getDefault().getFriendRelationshipDB().getFriendGroupId(intimate_uid,friend_uid);
        if(StringUtils2.isNotEmpty(groupId)){
            Long type = DBHelper.getDefault().getFriendGroupDB().getFriendGroupType(intimate_uid,groupId);
            if(type.longValue() == 2 || type.longValue() == 1){
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Delegates to the shared SdkConfig instance.
     */
    public void setSdkLanguage(Locale locale){
        SdkConfig.getInstance().setLanguage(locale);
    }

    public SdkConfig getSdkConfig(){
        return SdkConfig.getInstance();
    }

    /**
     * Reads the field straight from MTCoreData.
     */
    public String getServerDcName(){
        return MTCoreData.getDefault().serverDcName;
    }

    /**
     * Each cache is cleared and then replaced with a new instance. Maps or lists handed out
     * earlier are left empty and no longer connected to this manager. Left untouched:
     * mapMtOfficials, chatMsgList, quickReplyList, pendReplyList, aiFlagCache, userStatusCache,
     * blockedCache, loginStatus and the connect and login counters.
     */
    public void resetAllStroeCache(){
        // Resets other singletons (timeout checks, the resend queue, tracking dedup caches) along
        // with this manager's state.
        AsynTimeoutChecker.getDefault().reset();
        FailedMessageResendManager.getDefault().clear();
        TmTrackReporter.clearDedupCaches();
        /*
        * store Groups' info
        * */
        mapGroups.clear();
        mapGroups = new HashMap<>();

        mapGroupSetting.clear();
        mapGroupSetting=new HashMap<>();

        /*
        * store all contacts
        * */
        mapMtUsersModel.clear();
        mapMtUsersModel = new HashMap<>();

        /*
     * store last person message
     * */
        mapLastPersonMsgs.clear();
        mapLastPersonMsgs = new ConcurrentHashMap<>();
        //store the last group message
        mapLastGroupMsgs.clear();
        mapLastGroupMsgs = new ConcurrentHashMap<>();
        //store the last official account messages
        mapLastOfficialMsgs.clear();
        mapLastOfficialMsgs = new ConcurrentHashMap<>();

        mapLastDeviceMsgs.clear();
        mapLastDeviceMsgs = new ConcurrentHashMap<>();

        tipMsgQueue.clear();
        tipMsgQueue = new LinkedList<ScheduleTipMsg>();

        personMsgIds.clear();
        personMsgIds = new HashMap<>();
        groupMsgIds.clear();
        groupMsgIds = new HashMap<>();

        MessageConverter.startConversationLoad();

        // Drops any stored kick-out information.
        kickoutModel=null;

        svrSeqIdList.clear();
        svrSeqIdList = new ArrayList<>();

        mapFetchRspTime.clear();

        topListMapCache.clear();
        topListMapCache = new HashMap<>();

        suspiciousCache.clear();
        suspiciousCache = new ConcurrentHashMap<>();

        reportFlagCache.clear();
        reportFlagCache = new ConcurrentHashMap<>();

        tagIdsCache.clear();
        tagIdsCache = new ConcurrentHashMap<>();

        // Clears the bottom list in place instead of replacing it.
        resetBottomList();

        notifyMsgSettingInfo=new NotifyMsgSettingInfo();

        onClickPushMsgId = "";
        // Zeroes the tracking timestamps and session id that transMessageParam sets.
        TmTrackReporter.fetchStartTime=0l;
        TmTrackReporter.pushReceiveTime=0l;
        TmTrackReporter.currentSessionId = "";
        DataRepository.INSTANCE.getMapDraftMsg().clear();
        DataRepository.INSTANCE.setMapDraftMsg(new ConcurrentHashMap<>());
        DataRepository.INSTANCE.getMapDraftMsg().clear();
        DataRepository.INSTANCE.setMapDraftMsg(new ConcurrentHashMap<>());
        // Resets the initial friend message pull state last, after every local cache has been
        // cleared.
        InitialFriendMsgPullManager.getInstance().reset();
    }
    
    public void setUserSettingType(int userSettingType) {
        this.userSettingType = userSettingType;
    }

    public int getUserSettingType() {
        return userSettingType;
    }

    /**
     * Clears and replaces only the per-person last message id map; groupMsgIds is kept.
     */
    public void resetPersonMsgCache() {
        personMsgIds.clear();
        personMsgIds = new HashMap<>();
    }

    /**
     * An empty input does nothing. Otherwise the params are stored, and a non-zero distributionId
     * records the push receive time and takes the session id from the svrMsgId field. In every
     * non-empty case a request to fetch missing messages is sent for the domain user.
     */
    public void transMessageParam(String messageParams) {
        if (StringUtils2.isNotEmpty(messageParams)) {
           this.messageParams = messageParams;
            int distributionId = JsonFieldReader.INSTANCE.getInt(messageParams, "distributionId");
            if (distributionId != 0) {
               TmTrackReporter.pushReceiveTime= TimeUtil.getCurrentTime();
               TmTrackReporter.currentSessionId = JsonFieldReader.INSTANCE.getString(this.messageParams,"svrMsgId");
            }
            MTCmd.sendProcessor(MTCmd.REQ_FETCH_MISSING_MESSAGE).getProcessor()
                    .doRequest(MTCoreData.getDefault().domainUserid);

        }
    }

    public List<Messages.PendingReplyUser> getPendReplyList() {
        return pendReplyList;
    }
    /**
     * Null keeps the current list, but the flag is still recomputed from it. A non-null list is
     * stored by reference.
     */
    public void setToReplyList(List<Messages.PendingReplyUser> pendReplyList) {
        if(pendReplyList != null) {
            this.pendReplyList = pendReplyList;
        }
        FlagStateHolder.setFlag(!this.pendReplyList.isEmpty());
    }

    /**
     * Linear scan that returns the first entry with that userId. Empty ids and empty lists give
     * null.
     */
    public Messages.PendingReplyUser getPendReplyUserById(String userId) {
        if (StringUtils2.isEmpty(userId)) {
            return null;
        }
        if (pendReplyList == null || pendReplyList.isEmpty()) {
            return null;
        }
        for (Messages.PendingReplyUser user : getPendReplyList()) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Copy-on-write: the first matching entry is removed from a copy, and the copy then replaces
     * the field. Code already iterating the previous list keeps its own snapshot. FlagStateHolder
     * is not updated here.
     */
    public void clearPendReplyListByUserId(String userId) {
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        if (pendReplyList == null || pendReplyList.isEmpty()) {
            return;
        }
        // 创建原始列表的副本
        List<Messages.PendingReplyUser> copy = new ArrayList<>(pendReplyList);
        for (Iterator<Messages.PendingReplyUser> iterator = copy.iterator(); iterator.hasNext(); ) {
            Messages.PendingReplyUser user = iterator.next();
            if (user.getUserId().equals(userId)) {
                // 从新列表中移除符合条件的元素
                iterator.remove();
                break; // 假设每个userId只有一个对应的PendingReplyUser实例
            }
        }
        pendReplyList = copy;
    }

    /**
     * Linear scan by userId. Empty ids and empty lists give false.
     */
    public  boolean isInPendReplyList(String userId){
        if (StringUtils2.isEmpty(userId)) {
            return false;
        }
        if (pendReplyList == null || pendReplyList.isEmpty()) {
            return false;
        }
        for (Messages.PendingReplyUser user : getPendReplyList()) {
            if (user.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy that replaces the field at the end. Removing drops the first entry with the
     * item's userId. Adding: if an entry with that userId has a different start time, the first
     * such-user entry is dropped and the item appended; an exact userId and start time match
     * returns early without changing the list or flag; otherwise the item is appended. Example:
     * [A@100] plus A@200 gives [A@200]; adding A@200 again changes nothing; adding B@50 gives
     * [A@200, B@50].
     */
    public void updateToReplyList(Messages.PendingReplyUser item, boolean isAdd) {
        if (StringUtils2.isNull(item)) {
            return;
        }

        if(pendReplyList ==null){
            pendReplyList =new ArrayList<>();
        }

        List<Messages.PendingReplyUser> copy = new ArrayList<>(pendReplyList);

        // 删除旧的相同userId的条目
        if (!isAdd) {
            Iterator<Messages.PendingReplyUser> it = copy.iterator();
            while (it.hasNext()) {
                Messages.PendingReplyUser user = it.next();
                if (user.getUserId().equals(item.getUserId())) {
                    it.remove();
                    break; // 只允许有一个相同userId的条目
                }
            }
        }
        // 添加新的PendingReplyUser实例，如果isAdd为true
        if (isAdd) {
            if (isExistAndDeleteInCopyList(copy, item)) {
                Iterator<Messages.PendingReplyUser> itAdd = copy.iterator();
                while (itAdd.hasNext()) {
                    Messages.PendingReplyUser user = itAdd.next();
                    if (user.getUserId().equals(item.getUserId())) {
                        itAdd.remove();
                        break; // 只允许有一个相同userId的条目
                    }
                }
                copy.add(item);
            } else {
                if(isExistInCopyList(copy,item)){
                    return;
                }
                copy.add(item);
            }
        }
        pendReplyList = copy;
        FlagStateHolder.setFlag(!pendReplyList.isEmpty());
    }



    /**
     * Only checks the list and removes nothing. True when some entry has the item's userId but a
     * different pendingStartTime. An empty userId or empty list gives false.
     */
    public boolean isExistAndDeleteInCopyList(List<Messages.PendingReplyUser> copy, Messages.PendingReplyUser item) {
        if(StringUtils2.isEmpty(item.getUserId())){
            return false;
        }
        if (copy == null || copy.isEmpty()) {
            return false;
        }

        String targetUserId = item.getUserId();
        for (Messages.PendingReplyUser user : copy) {
            if (user.getUserId().equals(targetUserId) && user.getPendingStartTime()!=item.getPendingStartTime()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when an entry matches both userId and pendingStartTime. An empty userId or empty
     * list gives false.
     */
    public boolean isExistInCopyList(List<Messages.PendingReplyUser> copy, Messages.PendingReplyUser item) {
        if(StringUtils2.isEmpty(item.getUserId())){
            return false;
        }
        if (copy == null || copy.isEmpty()) {
            return false;
        }

        String targetUserId = item.getUserId();
        for (Messages.PendingReplyUser user : copy) {
            if (user.getUserId().equals(targetUserId) && user.getPendingStartTime()==item.getPendingStartTime()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends the id only if it is not already present, using a linear contains.
     */
    public void updateBottomList(String targetId) {
        if (!bottomListCache.contains(targetId)) {
            bottomListCache.add(targetId);
        }
    }

    public void resetBottomList() {
        bottomListCache.clear();
    }

    /**
     * Replaces the map by reference; resetAllStroeCache later clears whatever map is stored here.
     */
    public void setFetchRspTime(Map<String, Long> mapFetchRspTime){
        this.mapFetchRspTime = mapFetchRspTime;
    }

    /**
     * Replaces the map by reference, unlike resetPersonMsgCache, which also clears the old map.
     */
    public void setPersonMsgIds(HashMap<String, Object> personMsgIds) {
        this.personMsgIds = personMsgIds;
    }

    public Map<String, Boolean> getReportFlagCache() {
        return reportFlagCache;
    }

    /**
     * A null enable leaves the cache as it is. ENABLE stores true; every other value removes the
     * entry. A null targetId throws, because ConcurrentHashMap rejects null keys.
     */
    public void updateReportFlag(Messages.Enable enable, String targetId) {
        if (enable == null) {
            return;
        }
        reportFlagCache.remove(targetId);
        if (enable == Messages.Enable.ENABLE) {
            reportFlagCache.put(targetId,true);
        }
    }
    /**
     * Applies only to conversation type 0 with a non-empty recent id. Other types are ignored.
     */
    public void updateReportFlagList(Messages.RecentContactRsp recentContactRsp) {
        if (recentContactRsp == null) {
            return;
        }
        if (recentContactRsp.getRecentContactType().getNumber() == 0){
            if (StringUtils2.isEmpty(recentContactRsp.getRecentId())) return;
            updateReportFlag(recentContactRsp.getReportFlag(), recentContactRsp.getRecentId());
        }
    }

    /**
     * A null list leaves the cache as it is. An empty list removes the entry. Otherwise the ids
     * are joined with commas, for example ["a","b"] gives "a,b".
     */
    public void updateTagIds(List<String> list, String recId) {
        if (list == null) {
            return;
        }
        tagIdsCache.remove(recId);
        if (!list.isEmpty()) {
            StringBuilder tagIdsStr = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) tagIdsStr.append(",");
                tagIdsStr.append(list.get(i));
            }
            tagIdsCache.put(recId, tagIdsStr.toString());
        }
    }


    public Map<String, Boolean> getSuspiciousCache() {
        return suspiciousCache;
    }

    /**
     * Same pattern as updateReportFlag: ENABLE stores true, any other non-null value removes the
     * entry.
     */
    public void updateSuspicious(Messages.Enable enable, String targetId) {
        if (enable == null) {
            return;
        }
        suspiciousCache.remove(targetId);
        if (enable == Messages.Enable.ENABLE) {
            suspiciousCache.put(targetId,true);
        }
    }

    /**
     * Only conversation type 0 with a non-empty recent id updates the suspicious flag.
     */
    public void updateSuspiciousList(Messages.RecentContactRsp recentContactRsp) {
        if (recentContactRsp == null) {
            return;
        }
        if (recentContactRsp.getRecentContactType().getNumber() == 0){
            if (StringUtils2.isEmpty(recentContactRsp.getRecentId())) return;
            updateSuspicious(recentContactRsp.getSuspiciousUser(), recentContactRsp.getRecentId());
        }
    }

    public Map<String, Boolean> getAiFlagCache() {
        return aiFlagCache;
    }


    /**
     * ENABLE stores true, any other non-null value removes the entry. resetAllStroeCache does not
     * clear this cache.
     */
    public void updateAiFlag(Messages.Enable enable, String targetId) {
        if (enable == null) {
            return;
        }
        aiFlagCache.remove(targetId);
        if (enable == Messages.Enable.ENABLE) {
            aiFlagCache.put(targetId,true);
        }
    }

    /**
     * Only conversation type 0 with a non-empty recent id updates the AI flag from its AI response
     * field.
     */
    public void updateAiFlagList(Messages.RecentContactRsp recentContactRsp) {
        if (recentContactRsp == null) {
            return;
        }
        if (recentContactRsp.getRecentContactType().getNumber() == 0){
            if (StringUtils2.isEmpty(recentContactRsp.getRecentId())) return;
            updateAiFlag(recentContactRsp.getAiResponse(), recentContactRsp.getRecentId());
        }
    }

    public Map<String, String> getTagIdsCache() {
        return tagIdsCache;
    }


    public Map<String, Integer> getUserStatusCache(){
        return userStatusCache;
    }

    /**
     * A null id or status, or a status of 0, is ignored. The NORMAL status removes the entry, and
     * any other status is stored. Example: a status equal to NORMAL clears a user's earlier
     * abnormal status.
     */
    public void updateUserStatus(String userId, Integer status){
        if (userId == null || status == null || status==0){
            return;
        }
        userStatusCache.remove(userId);
        if (status!=ContactTypes.UserStatusType.NORMAL.getValue()) {
            userStatusCache.put(userId, status);
        }
    }

    public Map<String, Messages.BlockType> getBlockedCache() {
        return blockedCache;
    }

    /**
     * A null blockType is ignored. Otherwise the target's stored block type is overwritten.
     */
    public void updateBlockedList(String targetId,Messages.BlockType blockType) {
        if (blockType == null) {
            return;
        }
        blockedCache.remove(targetId);
        blockedCache.put(targetId,blockType);
    }

    /**
     * Converts the message to a database bean and writes it through the person message service. No
     * in-memory cache is updated.
     */
    public void updatePersonMsg(MessageInfo mi) {
        PersonMessage msg = Pb2DbBean.messageToPersonDb(mi);
        DBHelper.getDefault().getPersonMessagService().addOrUpdate(msg);
    }

    public List<String> getBottomListCache() {
        return bottomListCache;
    }

    public int getReqLoginCount() {
        return reqLoginCount;
    }

    /**
     * Not synchronized, so concurrent calls can lose increments.
     */
    public void updateReqLoginCount() {
        reqLoginCount += 1;
    }

}
