package com.talvino.tm_mid_transform_lib.viewmodel.conversation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendInfoPatch;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.IMidUpdateConversation;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContactTypes;

import greendao.gen.Conversation;
import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

public class AllConversationVm extends BaseObservable implements AbstractModel, IMidUpdateConversation{

    /**
     * Change bits, one per field, OR-ed into a per-conversation mask. They must stay distinct
     * powers of two, e.g. company name plus flag URL gives 2 | 8 = 10.
     */
    private static final int CHG_COMPANY_STATUS = 1;
    private static final int CHG_COMPANY_NAME = 2;
    private static final int CHG_FULL_NAME = 4;
    private static final int CHG_NATIONAL_URL = 8;
    private static final int CHG_NATIONAL_NAME = 16;

    /**
     * A synchronized list only locks single calls. Every iteration here holds the list's own
     * monitor, and outside callers iterating it must do the same.
     */
    private final List<ConversationVm> conversations = Collections.synchronizedList(new ArrayList<ConversationVm>());
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Volatile is required for the double-checked lazy init below, so other threads never see a
     * half-built Handler.
     */
    private static volatile Handler MAIN_HANDLER;
    private static Handler mainHandler() {
        if (MAIN_HANDLER == null) {
            synchronized (AllConversationVm.class) {
                if (MAIN_HANDLER == null) {
                    MAIN_HANDLER = new Handler(Looper.getMainLooper());
                }
            }
        }
        return MAIN_HANDLER;
    }

    /**
     * Every new instance registers itself with MTDtManager as the conversation-update target.
     */
    public AllConversationVm() {
        MTDtManager.getDefault().setMidUpdateConversation(this);
    }

    /**
     * Group-notice conversations are skipped, and so is any conversation whose isShowNotify is
     * true. Any exception yields 0.
     */
    public int allUnreadCount() {
        try{
            int sum = 0;
            synchronized (conversations) {
                for (ConversationVm model : conversations) {
                    if (ContactTypes.CONTACT_TYPE_GROUP_NOTICE_INT == model.getConversation().getRecentContactType()) {
                        continue;
                    }
                    if (!model.isShowNotify()) {
                        sum += model.getUnread();
                    }
                }
            }
            return sum;
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Same rules as allUnreadCount but also skips exceptFid. There is no catch here, so exceptions
     * reach the caller.
     */
    public int allUnreadCountExceptOne(String exceptFid) {
        int sum = 0;
        synchronized (conversations) {
            for (ConversationVm model : conversations) {
                if (ContactTypes.CONTACT_TYPE_GROUP_NOTICE_INT == model.getConversation().getRecentContactType()) {
                    continue;
                }
                if (!model.getConversation().getRecentId().equals(exceptFid) && !model.isShowNotify()) {
                    sum += model.getUnread();
                }
            }
        }
        return sum;
    }

    /**
     * Returns the first entry matching both type and id, or null. Entries with no Conversation are
     * skipped.
     */
    public ConversationVm getConversationVM(String toUserId, Integer type) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(toUserId)) {
                    return henhuaVm;
                }
            }

            return null;
        }
    }

    @Bindable
    public List<ConversationVm> getConversations() {
        // Returns the live list, not a copy; synchronize on it before iterating.
        return conversations;
    }

    public ConversationInfoModel getConversionVmByType(Integer type) {
        synchronized (conversations) {
            for (Object henhuaVm : conversations) {
                ConversationInfoModel model = (ConversationInfoModel) henhuaVm;
                if (model.getConversation().getRecentContactType().equals(type)) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * For each field, it acts only when the new value differs from the view model's. It writes the
     * friend record, refreshes the cached FriendModel under uid, then tells the view model that
     * field changed.
     */
    @WorkerThread
    public void onSetAndUpdateConversationInfo(String uid,Integer type,String companyName,String fullName,String companyId,String companyStatus,String flagUrl,String countryCodeName){
        logger.v("createFragment onSetAndUpdateConversationInfo");
        ConversationVm model = getConversationVM(uid, type);
        if (model != null) {
            // Company status is compared only when a company id is given. Company name and full
            // name count an empty string as a value, while flag URL and country code ignore empty
            // ones.
            if (StringUtils2.isNotEmpty(companyId) && !companyStatus.equals(model.judgeCompanyStatusIsUpdate())) {
                logger.v("createFragment model old companyStatus"+model.judgeCompanyStatusIsUpdate());
                Friend friend = MTCoreData.getDefault().updateFriendCompanyIdAndStatus(MTCoreData.getDefault().getUserid(), uid,companyId,companyStatus);
                //刷新好友信息缓存
                if(StringUtils2.isNotNull(friend)){
                    FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                    if(StringUtils2.isNotNull(friendModel)){
                        friendModel.setFriend(friend);
                        MTCoreData.getDefault().putFriendInfoVm(uid,friendModel);
                    }
                }
                model.updateConmanyStatus();
                logger.v("createFragment model new companyStatus"+model.judgeCompanyStatusIsUpdate());
            }

            if (StringUtils2.isNotNull(companyName) && !companyName.equals(model.getCompanyName())) {
                logger.v("createFragment model old companyName"+model.getCompanyName());
                Friend friend = MTCoreData.getDefault().updateFriendCompanyName(MTCoreData.getDefault().getUserid(), uid,companyName);
                //刷新好友信息缓存
                if(StringUtils2.isNotNull(friend)){
                    FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                    if(StringUtils2.isNotNull(friendModel)){
                        friendModel.setFriend(friend);
                        MTCoreData.getDefault().putFriendInfoVm(uid,friendModel);
                    }
                }
                model.updateCompanyName();
                logger.v("createFragment model new companyName"+model.getCompanyName());
            }

            if (StringUtils2.isNotNull(fullName) && !fullName.equals(model.judgeFullNameIsUpdate())) {
                logger.v("createFragment model old fullName"+model.judgeFullNameIsUpdate());
                Friend friend = MTCoreData.getDefault().updateFriendFullName(MTCoreData.getDefault().getUserid(), uid,fullName);
                //刷新好友信息缓存
                if(StringUtils2.isNotNull(friend)){
                    FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                    if(StringUtils2.isNotNull(friendModel)){
                        friendModel.setFriend(friend);
                        MTCoreData.getDefault().putFriendInfoVm(uid,friendModel);
                    }
                }
                model.updateFullName();
                logger.v("createFragment model new fullName"+model.getFullName());
            }

            if (StringUtils2.isNotEmpty(flagUrl) && !flagUrl.equals(model.judgeNationalUrlIsUpdate())) {
                logger.v("createFragment model old flagUrl"+model.judgeNationalUrlIsUpdate());
                Friend friend = MTCoreData.getDefault().updateFriendNationalUrl(MTCoreData.getDefault().getUserid(), uid,flagUrl);
                //刷新好友信息缓存
                if(StringUtils2.isNotNull(friend)){
                    FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                    if(StringUtils2.isNotNull(friendModel)){
                        friendModel.setFriend(friend);
                        MTCoreData.getDefault().putFriendInfoVm(uid,friendModel);
                    }
                }
                model.updateNationalUrl();
                logger.v("createFragment model new flagUrl"+model.getNationalUrl());
            }

            if (StringUtils2.isNotEmpty(countryCodeName) && !countryCodeName.equals(model.judgeNationalCodeIsUpdate())) {
                logger.v("createFragment model old countryCodeName"+model.judgeNationalCodeIsUpdate());
                Friend friend = MTCoreData.getDefault().updateFriendNationalCode(MTCoreData.getDefault().getUserid(), uid,countryCodeName);
                //刷新好友信息缓存
                if(StringUtils2.isNotNull(friend)){
                    FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                    if(StringUtils2.isNotNull(friendModel)){
                        friendModel.setFriend(friend);
                        MTCoreData.getDefault().putFriendInfoVm(uid,friendModel);
                    }
                }
                model.updateNationalName();
                logger.v("createFragment model new countryCodeName"+model.getNationalName());
            }
        }else{
            logger.v("createFragment model==null");
        }
    }

    /**
     * Batch form: the same change rules, but a single store call for all patches and one posted UI
     * pass instead of per-field work on this thread.
     */
    public void onSetAndUpdateConversationInfoBatch(List<ConversationInfoUpdate> updates){
        if(updates == null || updates.isEmpty()){
            return;
        }
        final List<FriendInfoPatch> patches = new ArrayList<>(updates.size());
        final Map<String, ConversationVm> vmsToNotify = new HashMap<>();
        final Map<String, Integer> masksToNotify = new HashMap<>();

        for(ConversationInfoUpdate update : updates){
            // Updates that are null, have an empty chat id or a null type, or match no
            // conversation are skipped without error.
            if(update == null || !StringUtils2.isNotEmpty(update.getChatId()) || update.getType() == null){
                continue;
            }
            ConversationVm model = getConversationVM(update.getChatId(), update.getType());
            if(model == null){
                continue;
            }

            FriendInfoPatch patch = new FriendInfoPatch();
            patch.setFriendUserId(update.getChatId());
            // Records which fields changed so the UI pass below refreshes only those. A status
            // plus full-name change gives 1 | 4 = 5.
            int changeMask = 0;

            if(StringUtils2.isNotEmpty(update.getCompanyId()) && !update.getCompanyStatus().equals(model.judgeCompanyStatusIsUpdate())){
                patch.setCompanyId(update.getCompanyId());
                patch.setCompanyStatus(update.getCompanyStatus());
                changeMask |= CHG_COMPANY_STATUS;
            }
            if(StringUtils2.isNotNull(update.getCompanyName()) && !update.getCompanyName().equals(model.getCompanyName())){
                patch.setCompanyName(update.getCompanyName());
                changeMask |= CHG_COMPANY_NAME;
            }
            if(StringUtils2.isNotNull(update.getFullName()) && !update.getFullName().equals(model.judgeFullNameIsUpdate())){
                patch.setFullName(update.getFullName());
                changeMask |= CHG_FULL_NAME;
            }
            if(StringUtils2.isNotEmpty(update.getFlagUrl()) && !update.getFlagUrl().equals(model.judgeNationalUrlIsUpdate())){
                patch.setFlagUrl(update.getFlagUrl());
                changeMask |= CHG_NATIONAL_URL;
            }
            if(StringUtils2.isNotEmpty(update.getCountryCodeName()) && !update.getCountryCodeName().equals(model.judgeNationalCodeIsUpdate())){
                patch.setCountryCodeName(update.getCountryCodeName());
                changeMask |= CHG_NATIONAL_NAME;
            }

            // With a repeated chat id, both patches are stored, but the later mask replaces the
            // earlier one in the notify maps.
            if(changeMask != 0){
                patches.add(patch);
                vmsToNotify.put(update.getChatId(), model);
                masksToNotify.put(update.getChatId(), changeMask);
            }
        }

        // Nothing changed, so there is no store call and no main-thread post.
        if(patches.isEmpty()){
            return;
        }

        // The comparisons above used the view models' current values. The store is written only
        // now, and the view models learn of it later on the main thread.
        List<Friend> updatedFriends = MTCoreData.getDefault().updateFriendInfoBatch(MTCoreData.getDefault().getUserid(), patches);

        if(updatedFriends != null){
            for(Friend friend : updatedFriends){
                if(friend == null){
                    continue;
                }
                FriendModel friendModel = MTCoreData.getDefault().getFriendModelByfid(friend.getFriendUserId());
                if(StringUtils2.isNotNull(friendModel)){
                    friendModel.setFriend(friend);
                    // The cache is keyed by the id the store returned, not by the request's chat
                    // id.
                    MTCoreData.getDefault().putFriendInfoVm(friend.getFriendUserId(), friendModel);
                }
            }
        }

        // Notify the changed view models on the main thread
        mainHandler().post(new Runnable() {

            @Override
            public void run() {
                for(Map.Entry<String, ConversationVm> entry : vmsToNotify.entrySet()){
                    ConversationVm model = entry.getValue();
                    Integer changeMask = masksToNotify.get(entry.getKey());
                    if(model == null || changeMask == null){
                        continue;
                    }
                    int mask = changeMask;
                    if((mask & CHG_COMPANY_STATUS) != 0){
                        model.updateConmanyStatus();
                    }
                    if((mask & CHG_COMPANY_NAME) != 0){
                        model.updateCompanyName();
                    }
                    if((mask & CHG_FULL_NAME) != 0){
                        model.updateFullName();
                    }
                    if((mask & CHG_NATIONAL_URL) != 0){
                        model.updateNationalUrl();
                    }
                    if((mask & CHG_NATIONAL_NAME) != 0){
                        model.updateNationalName();
                    }
                }
            }
        });
    }

    @Override
    public void setConversationWindowOpen(Integer type, String id,boolean windowIsOpend) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationMessage();
                    henhuaVm.setWindowOpend(windowIsOpend);
                    break;
                }
            }
        }
    }

    /**
     * The list object itself is never replaced, so references from getConversations stay valid.
     * Null or empty input leaves it empty.
     */
    public void setConversations(List<ConversationVm> conversations) {
        synchronized (this.conversations) {
            this.conversations.clear();
            if (!StringUtils2.isEmpty(conversations)) {
                this.conversations.addAll(conversations);
            }
        }
    }

    public void sort() {
        synchronized (conversations) {
            ConversationComparator comparator = new ConversationComparator();
            Collections.sort(conversations, comparator);
        }
    }

    /**
     * Regroups into top, normal and bottom blocks. An entry flagged both top and bottom goes to
     * the top block.
     */
    public void topSort() {
        synchronized (conversations) {
            ConversationComparator comparator = new ConversationComparator();

            List<ConversationVm> isTops = new ArrayList<>();
            List<ConversationVm> isBottoms = new ArrayList<>();
            List<ConversationVm> normals = new ArrayList<>();

            for (ConversationVm model : conversations) {
                if (model.isTop()) {
                    isTops.add(model);
                } else if (model.isBottom()) {
                    isBottoms.add(model);
                } else {
                    normals.add(model);
                }
            }

            // Top entries are ordered by last-message time, newest first: timestamps 100 and 200
            // give 200 ahead of 100.
            Collections.sort(isTops, new ConversationComparator() {
                @Override
                public int compare(ConversationVm s, ConversationVm e) {
                    return Long.compare(e.getConversationInfo().getLastMessageTimestamp(), s.getConversationInfo().getLastMessageTimestamp());
                }
            });

            // Collections.sort is stable, so entries equal under the comparator keep their current
            // relative order.
            Collections.sort(normals, comparator);
            Collections.sort(isBottoms, comparator);

            conversations.clear();
            conversations.addAll(isTops);
            conversations.addAll(normals);
            conversations.addAll(isBottoms);
        }
    }

    @Override
    public boolean updateConversation(int type, String id) {
        boolean shouldClear = StringUtils2.isNull(conversations);
        if(shouldClear){
            return false;
        }

        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationName();
                    henhuaVm.updateConversationAvator();
                    henhuaVm.updateConversationMessage();
                    return true;
                }
            }
            return false;
        }
    }

    public void updateConversationAvator(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationAvator();
                    break;
                }
            }
        }
    }

    /**
     * Unlike most lookups here, there is no break: every matching entry is refreshed.
     */
    public void updateConversationInfo(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;

                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationInfo();
                }
            }
        }
    }

    /**
     * A group-notice entry with this id matches whatever type is passed.
     */
    public void updateConversationInfoForStrangePerson(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if(conversation.getRecentContactType().equals(ContactTypes.CONTACT_TYPE_GROUP_NOTICE_INT)&&conversation.getRecentId().equals(id)){
                    henhuaVm.updateConversationInfo();
                }else if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationInfo();
                }
            }
        }
    }

    public void updateConversationName(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationName();
                    break;
                }
            }
        }
    }

    /**
     * No break: every matching entry gets the icon refresh.
     */
    public void updateConversationPublicIcon(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationPublicIcon();
                }
            }
        }
    }

    public void updateConversationSendStatus(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationSendStatus();
                    break;
                }
            }
        }
    }

    public void updateConversationUnread(Integer type, String id) {
        synchronized (conversations) {
            for (ConversationVm henhuaVm : conversations) {
                Conversation conversation = henhuaVm.getConversation();
                if (StringUtils2.isNull(conversation)) continue;
                if (conversation.getRecentContactType().equals(type) &&
                        conversation.getRecentId().equals(id)) {
                    henhuaVm.updateConversationUnread();
                    break;
                }
            }
        }
    }

    /**
     * A local message moves its conversation to the front before topSort. Since that sort is
     * stable, it wins ties within its block, while remote messages keep their place.
     */
    public ConversationVm updateConversation(Integer type, String id, MessageInfo messageInfo,long unread,boolean isRemoteMessage) {
        synchronized (conversations) {
            for (Iterator<ConversationVm> iterator = conversations.iterator(); iterator.hasNext(); ) {
                ConversationVm conversation = iterator.next();
                Conversation conversation1 = conversation.getConversation();
                if (conversation1.getRecentContactType().equals(type) && conversation1.getRecentId().equals(id)) {
                    if(!isRemoteMessage){
                        iterator.remove();
                        // Safe only because the method returns right after this, so the iterator
                        // is never advanced past the structural change.
                        conversations.add(0, conversation);
                    }
                    conversation.updateConversation(messageInfo,unread,isRemoteMessage);
                    // Re-entering the list's monitor from here is allowed, since Java locks are
                    // reentrant.
                    topSort();
                    return conversation;
                }
            }
            return null;
        }
    }

    /**
     * Matches by type alone and stops at the first such conversation.
     */
    public void updateConversionDraft(Integer type) {
        synchronized (conversations){
            for (ConversationVm henhuaVm:conversations){
                Conversation conversation =henhuaVm.getConversation();
                if(conversation.getRecentContactType().equals(type)){
                    henhuaVm.updateConversionDraftMsg();
                    break;
                }
            }
        }
    }

    /**
     * Matches by type alone and stops at the first such conversation.
     */
    public void updateConversionVerilication(Integer type) {
        synchronized (conversations){
            for (ConversationVm henhuaVm:conversations){
                Conversation conversation =henhuaVm.getConversation();
                if(conversation.getRecentContactType().equals(type)){
                    henhuaVm.updateConversionVerilication();
                    break;
                }
            }
        }
    }
}
