package com.zennoza.tm.tminner.android.processor;

import com.google.protobuf.GeneratedMessage;
import com.prirator.frame.common.util.Logger2;
import com.prirator.tm.open.sdk.messages.protobuf.Head;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.greendao.dbImpl.FileInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupFileInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.GroupMessageService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialAccountInfoService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialAccountMsgService;
import com.zennoza.tm.tminner.greendao.dbImpl.OfficialMenuService;
import com.zennoza.tm.tminner.greendao.dbImpl.PersonMessageService;
import com.zennoza.tm.tminner.greendao.dbInf.IAccountService;
import com.zennoza.tm.tminner.greendao.dbInf.IConversationService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendGroupService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendRelationshipService;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendService;
import com.zennoza.tm.tminner.greendao.dbInf.IGroupDivideService;
import com.zennoza.tm.tminner.greendao.dbInf.IGroupService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastGroupMessageService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastPersonMessageService;
import com.zennoza.tm.tminner.greendao.dbInf.ILastTimestampService;
import com.zennoza.tm.tminner.greendao.dbInf.IOfficalSubMenuService;
import com.zennoza.tm.tminner.greendao.dbInf.ISettingService;
import com.zennoza.tm.tminner.mtcore.IMidBizNotice;
import com.zennoza.tm.tminner.mtcore.IMidUpdateConversation;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.TcpService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

/**
 * Base of every processor, the handler an MTCmd constant dispatches to: requests go out through
 * doRequest, replies and notices for its cmd come in through onMessage. It holds sending through
 * the TCP service, the logged-in user, the storage services and do-nothing defaults.
 */
public abstract class AbstractProcessor<INPUT, RETURN> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * The sink for the all-friends / groups / conversations notices, read again on each request and
     * message, so a sink registered after the processors were made is seen.
     */
    protected IMidBizNotice iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();

    /** The middle layer's conversation list, told when a conversation's data changed. */
    protected IMidUpdateConversation iMidUpdateConversation = MTDtManager.getDefault().getMidUpdateConversation();

    public RETURN doRequest(INPUT input) {
        iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();
        iMidUpdateConversation = MTDtManager.getDefault().getMidUpdateConversation();
        return null;
    }

    public void onMessage(TMProtocol message) throws Throwable {
        iMidBizNotice = MTDtManager.getDefault().getMidBizNotice();
        iMidUpdateConversation = MTDtManager.getDefault().getMidUpdateConversation();
    }

    public void onTimeout(INPUT input) {
    }

    public void redoRequest(String key, INPUT input) {
    }

    /**
     * The server's receipt for a request this processor sent; true when it was handled.
     */
    public boolean onReceipt(TMProtocol message) {
        return true;
    }

    /**
     * Sends without a timeout entry. Returns the client sequence id, or -1 when nothing was sent.
     */
    protected int asynSend(String cmd, GeneratedMessage message) {
        return tcpService().send(cmd, message);
    }

    /**
     * Sends and registers the content with AsynTimeoutChecker under the client sequence id.
     */
    protected int asynSend(String cmd, GeneratedMessage message, AsynContent content) {
        return tcpService().send(cmd, message, content);
    }

    protected void printReceived(Head.TMHeadMessage head, GeneratedMessage message) {
        // The head is printed by its cmd and id: its text form needs the descriptor, empty in Head.
        logger.v("[received] head:" + head.getCmd() + " " + head.getCliSeqId() + "\n" + message);
    }

    protected TcpService tcpService() {
        return MTCoreService.getService().getTcpService();
    }

    protected String getUserId() {
        return MTCoreData.getDefault().getUserid();
    }

    protected IAccountService accountDb() {
        return DBHelper.getDefault().getAccountService();
    }

    protected ISettingService userSettingDb() {
        return DBHelper.getDefault().getSettingService();
    }

    protected ILastTimestampService lastTimestampDb() {
        return DBHelper.getDefault().getLastTimestampService();
    }

    protected IFriendGroupService friendGroupDb() {
        return DBHelper.getDefault().getFriendGroupDB();
    }

    protected IFriendRelationshipService friendRelationshipDb() {
        return DBHelper.getDefault().getFriendRelationshipDB();
    }

    protected IGroupDivideService groupDivideDb() {
        return DBHelper.getDefault().getGroupDivideService();
    }

    protected IGroupService groupDb() {
        return DBHelper.getDefault().getGroupService();
    }

    protected IFriendService friendDb() {
        return DBHelper.getDefault().getFriendDb();
    }

    protected IConversationService conversationDb() {
        return DBHelper.getDefault().getConversationService();
    }

    protected PersonMessageService personMsgDb() {
        return DBHelper.getDefault().getPersonMessagService();
    }

    protected GroupMessageService groupMsgDb() {
        return DBHelper.getDefault().getGroupMessageServic();
    }

    protected GroupFileInfoService groupFileInfoDb() {
        return DBHelper.getDefault().getGroupFilesService();
    }

    protected FileInfoService fileInfoDb() {
        return DBHelper.getDefault().getFilesService();
    }

    protected IOfficalSubMenuService officalSubMenuDb() {
        return DBHelper.getDefault().getSubMenuService();
    }

    protected OfficialAccountInfoService officialAccountInfoServiceDb() {
        return DBHelper.getDefault().getOfficialAccountInfoService();
    }

    protected OfficialAccountMsgService officialMsgDb() {
        return DBHelper.getDefault().getOfficialAccountMsgService();
    }

    protected OfficialMenuService officialMenuDb() {
        return DBHelper.getDefault().getOfficialMenuService();
    }

    protected ILastPersonMessageService lastPersonMessageDb() {
        return DBHelper.getDefault().getLastPersonMessageService();
    }

    protected ILastGroupMessageService lastGroupMessageDb() {
        return DBHelper.getDefault().getLastGroupMessageService();
    }
}
