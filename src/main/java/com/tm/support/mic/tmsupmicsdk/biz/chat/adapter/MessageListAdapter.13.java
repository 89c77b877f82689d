package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import callback.ChatAdapterCallback;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.inteface.MessageBaseDelegate;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.UserSessionManager;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatUserNameUtils;
import com.tm.support.mic.tmsupmicsdk.utils.StorageUtils;

import common.StringUtils;
import convert.FriendConverter;
import json.JsonConverter;

import greendao.gen.Friend;
import greendao.gen.UploadFile;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {

    private LayoutInflater mInflater;

    protected Logger logger = new Logger(MessageListAdapter.class.getSimpleName());

    /**
     * 0:C2C聊天
     */
    private int mChatType = 0;

    private String mCurUserId = "";
    private String mChatId = "";
    private boolean isQuery = false;

    public List<MessageInfo> mMsgList;

    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<>();
    ListView mListView;

    private final Context mContext;

    private MessageVMComparator msgComparator;

    private MessageBaseDelegate mMessageBaseDelegate;

    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    int arg1 = msg.arg1;
                    // Scrolls so that position getCount() minus arg1 sits at the top. For example,
                    // if getCount() returns 25 and arg1 is 4, row 21 is brought to the top.
                    mListView.smoothScrollToPositionFromTop(getCount() - arg1, 0);
                    break;
                default:
            }
        }
    };

    /**
     * 根据fileId在MTCoreData中查询当前的下载状态
     *
     * @return 对应文件当前的下载状态
     */
    public String getDonwLoadStatus(MessageInfo message) {

        MessageMeta messageMeta = JsonConverter.fromJson(message.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta custom = messageMeta.getCustomMeta();

        MessageMeta.MultiMediaDescriptor multiDesc = null;
        if (null != custom) {
            if (null != custom.getMultiMedias() && !custom.getMultiMedias().isEmpty()) {
                multiDesc = custom.getMultiMedias().get(0);
            }
        }

        String downloadStatus = null;

        String Id = "";
        if (null != multiDesc) {
            // Chat type 1 looks up uploads by record id; every other type uses the file id.
            if (mChatType != 1) {
                Id = multiDesc.getFileId();
            } else {
                Id = multiDesc.getRecordId();
            }
            // An upload record is checked first. If one is found, its status wins over any
            // download status.
            if (MTCoreData.getDefault().judgeFileIsExist(mCurUserId, Id)) {
                //判断该文件是否上传过
                UploadFile uploadFileModel = MTCoreData.getDefault().findUploadFileByTempId(mCurUserId, Id);
                if (null != uploadFileModel) {
                    downloadStatus = uploadFileModel.getFileStatus();
                    return downloadStatus;
                }
            }
        }
        if (null != multiDesc) {
            // Types 0 and 4 look up the download by file id and server message id. Every other
            // type uses the group lookup keyed by chat id and record id.
            if (mChatType == 0) {
                downloadStatus = MTCoreData.getDefault().findDownLoadFileStatus(mCurUserId, multiDesc.getFileId(),
                        message.getSvrMsgId());
            } else if (mChatType == 4) {
                downloadStatus = MTCoreData.getDefault().findDownLoadFileStatus(mCurUserId, multiDesc.getFileId(),
                        message.getSvrMsgId());
            } else {
                downloadStatus = MTCoreData.getDefault().findDownLoadGroupFileStatus(mCurUserId, mChatId,
                        multiDesc.getRecordId());
            }
        }

        // Fallback for when no status is stored. A file named id plus file name under the Download
        // folder counts as downloaded only when its length equals the size in the descriptor.
        // Otherwise the result stays null or empty.
        if (StringUtils.isEmpty(downloadStatus)) {
            // 如果返回值为空，则进行数据补偿
            String recordId = "";
            if (multiDesc != null) {
                if (mChatType == 0) {
                    recordId = multiDesc.getFileId() + multiDesc.getFileName();
                } else if (mChatType == 4) {
                    recordId = multiDesc.getFileId() + multiDesc.getFileName();
                } else {
                    recordId = multiDesc.getRecordId() + multiDesc.getFileName();
                }
            }
            File cfile = new File(StorageUtils.getRootPath() + "/Download/" + recordId);
            if (cfile.exists() && multiDesc != null) {
                long size = cfile.length();
                if (size == multiDesc.getSize().intValue()) {
                    downloadStatus = "" + FileDowmloadCode.DOWNLOADED.getCode();
                }
            }
        }

        return downloadStatus;
    }


    /**
     * 根据equipment获取对应的字符值
     */
    public String getEquipmetName(int equipment) {
        switch (equipment) {
            case 1:
                // Codes 3, 4 and any unknown code share the same label.
                return "PC\u5ba2\u6237\u7aef";
            case 2:
                return "\u7535\u8111\u7f51\u9875";
            case 3:
                return "Made-in-China App";
            case 4:
                return "Made-in-China App";
            case 5:
                return "\u624b\u673a\u7f51\u9875";
            default:
                return "Made-in-China App";
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回消息对应的视图类型，访问页面消息固定为0
     */
    @Override
    public int getItemViewType(int position) {
        MessageInfo message = mMsgList.get(position);
        // Access page messages always use view type 0. All other types come from the delegate.
        if (message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE
                || message.getMsgType() == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY) {
            return 0;
        }
        return mMessageBaseDelegate.getItemViewType(message, position);
    }

    public MessageInfo getMsgBySerMsgId(String serMsgId) {
        if (mMsgList == null || mMsgList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msg = getItem(i);

            // Messages with a blank server id are skipped. The first match wins.
            if (msg != null && !StringUtils.isBlank(msg.getSvrMsgId())) {
                if (serMsgId.equals(msg.getSvrMsgId())) {
                    return msg;
                }
            }
        }

        return null;
    }

    public String getMsgIdByInquiryId(String inquiryId) {
        if (mMsgList == null || mMsgList.isEmpty()) {
            // Returns an empty string, never null, when nothing matches.
            return "";
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo msg = getItem(i);
            if (MessageCardUtils.isCardMessage(msg)) {
                String itemCardId = MessageCardUtils.getCardId(MsgCardType.InquiryCard, msg);
                if (StringUtils.isNotBlank(itemCardId)) {
                    if (inquiryId.equals(itemCardId)) {
                        return msg.getSvrMsgId();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        int chatViewType = getItemViewType(position);
        ViewHolder holder = null;
        View view = null;
        // 判断convertview是否可使用
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.tm_item_chat_list, null);
            findView(view, holder);
        } else {
            view = convertView;
            // A recycled view must already carry a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        if (chatViewType == 0) {
            this.initHoldData(position, holder);
        } else {
            MessageInfo message = getItem(position);

            // A quoted text message keeps its TEXT type even when the delegate reports view type 1
            // or 2.
            if (message.getMsgType() == MTMessageType.TEXT
                    && message.getMsgMeta().isQuoteMsg()) {
                // 显示引用消息
                this.initHoldData(position, holder);
            } else if (chatViewType == 1) {
                // This overwrites the type of the message stored in mMsgList, not a copy made for
                // drawing. Later calls to getItemViewType and other type checks on this message
                // see the extended type.
                message.setMsgType(MTMessageType.EXTEND_PRODUCT_MESSAGE);
            } else if (chatViewType == 2) {
                message.setMsgType(MTMessageType.EXTEND_ORDER_MESSAGE);
            }

            this.initHoldData(position, holder);
        }
        return view;
    }

    public List<MessageInfo> getmMsgList() {
        return mMsgList;
    }


    public void initChatUserInfo() {
        mChatUserMap.clear();
        if (mChatType == 0) {
            FriendModel friendModelByfid = MTCoreData.getDefault().getFriendModelByfid(mChatId);
            if (friendModelByfid == null || friendModelByfid.getFriend() == null) {
                // isQuery is set only when no friend model exists. When a model exists but is
                // incomplete, the friend is queried again without setting it.
                isQuery = true;
                ChatTrackUtils.queryFriendInfo(mChatId);
            } else {
                FriendInfoVM model = FriendConverter.toFriendInfoVM(friendModelByfid);
                if (!isTrueFriendData(model)) {
                    ChatTrackUtils.queryFriendInfo(mChatId);
                } else {
                    ChatUserInfoBean info = new ChatUserInfoBean(model);
                    mChatUserMap.put(info.getChatUserId(), info);
                }
            }

        }

        // 添加自己，方便取值
        ChatUserInfoBean curUser = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        // The current user is added last, so it replaces any friend entry with the same id.
        mChatUserMap.put(curUser.getChatUserId(), curUser);
    }

    /**
     * Returns true only when a message with the same server id already has a view attached. A
     * matching message without a view does not count.
     */
    public boolean isExistExtendViewMsg(MessageInfo message) {
        boolean b = false;
        if (null != message) {

            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo mInfo = mMsgList.get(i);
                if (mInfo.getSvrMsgId() != null) {
                    if (mInfo.getSvrMsgId().equals(message.getSvrMsgId())) {
                        //判断商品消息是否存在，如果商品消息view已经用过了，不能再使用了
                        if (mInfo.getView() != null) {
                            return true;
                        }
                    }
                }
            }
        }

        return b;
    }

    public boolean isExistOriginalMsg(String svrId) {
        boolean b = false;
        // A blank id is never reported as present.
        if (!StringUtils.isNotBlank(svrId)) {
            return b;
        }
        for (int i = 0; i < mMsgList.size(); i++) {
            MessageInfo mInfo = mMsgList.get(i);
            if (mInfo.getSvrMsgId() != null) {
                if (mInfo.getSvrMsgId().equals(svrId)) {
                    return true;
                }
            }
        }
        return b;
    }

    /**
     * Only the null check uses the argument. The result is true if any RTC buyer tip message is in
     * the list.
     */
    public boolean isExistRtcTipViewMsg(MessageInfo message) {
        boolean b = false;
        if (null != message) {

            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo mInfo = mMsgList.get(i);
                if (mInfo.getMsgType() != null) {
                    if (mInfo.getMsgType() == MTMessageType.RTC_TIP_FOR_BUYER) {
                        return true;
                    }
                }
            }
        }

        return b;
    }

    /**
     * 判断当前是否已到列表尾部
     */
    protected boolean isLastMsg(int position) {
        return (position == getCount() - 1);
    }

    /**
     * 用于区分移动到最后一条显示
     * 通过判断listview的LastVisiblePosition与count数的大小判断当前listview是否位于底部
     */
    public boolean isMoveToLast() {
        if (mMsgList == null || mMsgList.isEmpty()) {
            return false;
        }

        // 计数显示大于一条，且第一条最后一条不在同一位置，则可以判断处于底部
        if (getCount() == 1) {
            return false;
        }

        if (mListView.getFirstVisiblePosition() == mListView
                .getLastVisiblePosition()) {
            return false;
        }

        // True only when the last visible position equals getCount() or getCount() + 1. A single
        // message, or a single visible row, is never treated as being at the bottom.
        return (mListView.getLastVisiblePosition() == getCount() ||
                mListView.getLastVisiblePosition() == getCount() + 1) ? true
                : false;

    }

    /**
     * 用于区分是收到的消息还是发出的消息【此消息的显示是在右边还是左边】
     */
    public boolean isSendMsg(MessageInfo msg) {
        String fromUserId = msg.getFromDomainUserId();

        String curDomainUserId = MTCoreData.getDefault().getDomainUserid();



        if (StringUtils.isNotBlank(fromUserId) && StringUtils.isNotBlank(curDomainUserId)) {
            // Only the part of the current domain id before the first "_" is matched, as a
            // substring. For example, with "abc_1" the message counts as sent when its sender
            // domain id contains "abc". When either domain id is blank, plain user ids must be
            // equal instead.
            String[] split = curDomainUserId.split("_");
            return fromUserId.contains(split[0]);
        } else {
            fromUserId = msg.getFromUserId();
            return StringUtils.isNotBlank(fromUserId) && StringUtils.isNotBlank(mCurUserId) && fromUserId.equals(mCurUserId);
        }

    }



    /**
     * 检测当前对象是不是正确的
     */
    public boolean isTrueFriendData(FriendInfoVM model) {
        boolean res = true;
        // A null model or a model without a friend is treated as valid. A friend is valid only
        // with a non-blank domain, a non-empty role, and a user name or a nickname.
        if (StringUtils.isNotEmpty(model)) {
            if (model.getFriend() != null) {
                Friend friend = model.getFriend();
                if (StringUtils.isBlank(friend.getDomain())) {
                    return false;
                }

                if (StringUtils.isEmpty(friend.getRole())) {
                    return false;
                }

                if (StringUtils.isEmpty(friend.getUserName()) && StringUtils.isEmpty(friend.getUserNickName())) {
                    return false;
                }
            }
        }
        return res;
    }

    /**
     * 判断消息是否是翻译消息
     */

    public boolean judgeIsTransMsg(MessageInfo msg) {

        //判断消息是否支持翻译功能
        if (msg.getMsgType() == MTMessageType.TEXT || msg.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT || msg.getMsgType() == MTMessageType.FAQ_QUESTION || msg.getMsgType() == MTMessageType.FAQ_ANSWER_MULTI_MEDIA || msg.getMsgType() == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE ||
                MTCoreData.getDefault().isExitUnSupportMsgType(msg.getMsgType().value())) {
            MessageMeta meta = JsonConverter.fromJson(msg.getMsgMeta(), MessageMeta.class);
            //判断消息是不是翻译消息
            if (meta != null) {
                boolean isTexTransMsg = meta.isTransMsg();
                if (isTexTransMsg) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 加载卡片消息的加载中视图
     */
    public View msgCardLoadingView(MsgCardType type, boolean isSender) {
        View view = null;
        if (isSender) {
            // Inflated without a parent, so the caller decides the layout parameters. Senders get
            // the right-hand layout and receivers the left-hand one.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.tm_card_msg_loading, null);
            TextView nameView = (TextView) view.findViewById(R.id.tm_msg_card_name_tv);
            String sysCardTitle = mContext.getResources().getString(R.string.tm_inquiry);
            nameView.setText(type == MsgCardType.InquiryCard ? mContext.getResources().getString(R.string.tm_inquiry) : sysCardTitle);
        } else {
            // 加载左边气泡，系统默认样式的卡片，目前只支持询单
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.tm_card_msg_loading_rece, null);
            TextView nameView = (TextView) view.findViewById(R.id.tm_msg_card_name_tv);
            String sysCardTitle = mContext.getResources().getString(R.string.tm_inquiry);
            nameView.setText(type == MsgCardType.InquiryCard ? mContext.getResources().getString(R.string.tm_inquiry) : sysCardTitle);
        }


        return view;
    }

    public boolean msgIsExitsList(MessageInfo message) {
        // A null message counts as already present, so callers skip it.
        if (message == null) {
            return true;
        }

        if (mMsgList == null || mMsgList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < mMsgList.size(); i++) {

            if (mMsgList.get(i).getSvrMsgId() != null) {
                if (mMsgList.get(i).getSvrMsgId().equals(message.getSvrMsgId())) {
                    // Revoke messages report "not present" even when their id is already listed,
                    // so the revoke still goes through the update path.
                    if (message.getMsgType() == MTMessageType.REVOKE_MESSAGE
                            || message.getMsgType() == MTMessageType.SELF_REVOKE_MESSAGE) {
                        // 撤回消息必须显示 所以需要撤回消息继续走更新
                        return false;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 本地搜索消息的时候加入新的消息集合
     */
    public void onAddListMsgToAdapter(List<MessageInfo> messageViewModels, boolean isFirst) {

        logger.log("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCHonAddListMsgToAdapter 1" + messageViewModels.size());
        //解析消息内容
        List<MessageInfo> mList = MessageDecoder.decodeMessages(messageViewModels);
        logger.log("WHAT_ADD_MSG_LIST_TO_FIRST_FOR_LOCLASEARCHonAddListMsgToAdapter 2" + mList.size());

        // Decoding may drop every message. Then nothing is added and no scroll is scheduled.
        if (mList.size() == 0) {
            return;
        }
        if (isFirst == true) {
            // lastPosition is taken before the new messages are prepended. It is 0 when the list
            // was empty, otherwise the decoded count minus one. For example, prepending 5 messages
            // gives arg1 = 4.
            int lastPosition = 0;
            if (mMsgList.size() == 0) {
                lastPosition = 0;
            } else {
                lastPosition = mList.size() - 1;
            }

            addItemMsgListToFirst(mList);
            this.notifyDataSetChanged();
            Message msg = this.updateHandler.obtainMessage();
            msg.what = 111;
            msg.arg1 = lastPosition;
            this.updateHandler.sendMessage(msg);
        } else {
            // The count is read before appending, so the handler later scrolls to the new count
            // minus the old count. For example, going from 20 to 25 rows gives position 5.
            int lastPosition = this.getCount();
            this.addItemMsgListToEnd(mList);
            this.notifyDataSetChanged();
            // 向底部滑行动画
            Message msg = this.updateHandler.obtainMessage();
            msg.what = 111;
            msg.arg1 = lastPosition;
            this.updateHandler.sendMessage(msg);
        }
    }


    @Override
    public void onAddOrUpdateCardView(final MsgCardType cardType, final View cardView, final String originalCardId, final String currentAcceptId) {
        // Posted to updateHandler so the card view is changed on that handler's thread, not on the
        // caller's.
        updateHandler.post(() -> {
            onAddOrUpdateCardViewInUi(cardView, cardType, originalCardId, currentAcceptId);
        });
    }

    /**
     * 1,名称不显示公司名称，只显示用户昵称；
     * 2,自己则从 MTCoreData 中获取名称
     */
    public String processUserName(String curDomainUserId) {
        ChatUserInfoBean bean = mChatUserMap.get(curDomainUserId);

        // 如果是单聊，并且fromDomainID 是自己的domainId 则直接取当前登录的域名称
        if (mChatType == 0) {
            // 如果当前是单聊 受域ID格式不对的影响 ，直接取当前UserId判断
            String mCurUserId = UserSessionManager.getInstance().getCurrentUserId();
            if (curDomainUserId.equals(mCurUserId)) {
                return ChatUserNameUtils.getUserName(MTCoreData.getDefault().getCurrentAccount());
            }
        }

        if (null != bean && StringUtils.isNotBlank(bean.getChatUserId())) {
            return bean.getChatUserName();
        } else {
            // Users missing from mChatUserMap are looked up in the friend data. An empty string is
            // returned when neither source has them.
            FriendModel friendModelByfid = MTCoreData.getDefault().getFriendModelByfid(curDomainUserId);
            if (friendModelByfid != null && StringUtils.isNotEmpty(friendModelByfid.getFriend())) {
                FriendInfoVM model = FriendConverter.toFriendInfoVM(friendModelByfid);
                ChatUserInfoBean info = new ChatUserInfoBean(model);
                return info.getChatUserName();
            }
        }
        return "";
    }


    /**
     * 判断翻译消息的开关状态
     * <p>
     * 如果翻译开关如果开启 返回true 走翻译逻辑
     * 状态关闭 原文显示
     */
    public boolean receiveTransMsgStatus(MessageInfo msg) {
        boolean isOpen = true;
        //判断消息是否支持翻译功能
        if (!(msg.getMsgType() == MTMessageType.TEXT || msg.getMsgType() == MTMessageType.FAQ_ANSWER_TEXT  || msg.getMsgType() == MTMessageType.FAQ_ANSWER_MULTI_MEDIA || msg.getMsgType() == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE || msg.getMsgType() == MTMessageType.FAQ_QUESTION)) {
            return true;
        }
        MessageMeta meta = JsonConverter.fromJson(msg.getMsgMeta(), MessageMeta.class);
        if (meta != null) {
            MessageMeta.ExtraTransDescriptor extraTransDescriptor =
                    meta.getCustomMeta().getExtraMsg();
            if (StringUtils.isNotEmpty(extraTransDescriptor)) {
                isOpen = extraTransDescriptor.getOpen();
            }
        }
        return isOpen;
    }

    /**
     * 刷新当前登录用户的信息，方便刷新用户昵称。
     */
    public void refreshCurrentAccountInfo() {
        mCurUserId = UserSessionManager.getInstance().getCurrentUserId();
        ChatUserInfoBean curUser = new ChatUserInfoBean(MTCoreData.getDefault().getCurrentAccount());
        mChatUserMap.put(curUser.getChatUserId(), curUser);
    }

    public void refreshUserInfo(ChatUserInfoBean info) {
        // Only users already in the map are replaced. Unknown ids are ignored and no redraw
        // happens.
        if (mChatUserMap.containsKey(info.getChatUserId())) {
            mChatUserMap.put(info.getChatUserId(), info);
            notifyDataSetChanged();
        }
    }

    public void releaseUserInfo() {
        mChatUserMap.clear();
    }

    public void removeMsg(MessageInfo message) {
        if (message != null) {

            // Every message with a matching server id is removed, not just the first. The caller
            // must notify the list afterwards.
            for (Iterator<MessageInfo> iterator = mMsgList.iterator(); iterator.hasNext(); ) {
                MessageInfo mInfo = iterator.next();
                if (mInfo.getSvrMsgId() != null) {
                    if (mInfo.getSvrMsgId().equals(message.getSvrMsgId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void removeMsgForExtend(int _msgType) {
        for (Iterator<MessageInfo> iterator = mMsgList.iterator(); iterator.hasNext(); ) {
            MessageInfo mInfo = iterator.next();
            // Messages without a server id are kept whatever their type.
            if (mInfo.getSvrMsgId() != null) {
                if (mInfo.getMsgType().value() == _msgType) {
                    iterator.remove();
                }
            }
        }
    }

    public void removeObserver() {
        UserSessionManager.getInstance().deleteObserver(this);
    }

    public void replaceExtendView(MessageInfo originalMessage) {
        if (null != originalMessage) {
            // Only the first message with a matching server id gets the view.
            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo listInfo = mMsgList.get(i);
                if (listInfo.getSvrMsgId() != null) {
                    if (listInfo.getSvrMsgId().equals(originalMessage.getSvrMsgId())) {
                        listInfo.setView(originalMessage.getView());
                        return;
                    }
                }
            }
        }
    }

    public void replaceExtendViewToOrignialMsg(MessageInfo originalMessage) {
        if (null != originalMessage) {
            for (int i = 0; i < mMsgList.size(); i++) {
                MessageInfo listInfo = mMsgList.get(i);
                if (listInfo.getSvrMsgId() != null) {
                    if (listInfo.getSvrMsgId().equals(originalMessage.getSvrMsgId())) {
                        listInfo.setMsgType(MTMessageType.TEXT);
                        listInfo.setView(null);
                        return;
                    }
                }
            }
        }
    }


    public void restoreCustomTextView(String serMsgId) {
        MessageInfo message = restoreExtendView(serMsgId);
        // Nothing happens when no message with this server id is in the list.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        boolean isExit = isExistOriginalMsg(serMsgId);
        if (isExit) {
            message.setMsgType(MTMessageType.TEXT);
            message.setView(null);
            replaceExtendViewToOrignialMsg(message);
            updateSingleView(message, 118);
        }
    }

    public MessageInfo restoreExtendView(String svrId) {
        int position = getPositionByIndex(svrId);
        if (position == -1) {
            return null;
        } else {
            return getItem(position);
        }
    }

    public void sendUpdateEvent(final MessageInfo msg) {
        // A new main-looper handler is used on each call, so the redraw runs on the main thread
        // 500 ms later, whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSingleView(msg, 119);
            }
        }, 500);
    }

    public void setAudioPlayedByPosition(int position) {
        MessageInfo item = getItem(position);
        // The played flag is set before the single row is redrawn, so the redraw shows it.
        item.setMediaPlayed(true);
        updateSingleViewByIndex(item, position, 112);
    }

    public int setData(List<MessageInfo> data) {
        // For chat type 4, null or empty data only makes the list visible. The current messages
        // are kept and 0 is returned.
        if (mChatType == 4) {
            if (StringUtils.isNotEmpty(data) && data.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                int size = 0;
                mMsgList.clear();
                if (!data.isEmpty()) {
                    // Messages are decoded before sorting, so the returned size is the decoded
                    // count and may differ from the input size.
                    mMsgList.addAll(MessageDecoder.decodeMessages(data));
                    size = mMsgList.size();
                }
                // 对消息进行排序
                Collections.sort(mMsgList, msgComparator);
                notifyDataSetChanged();
                mListView.setSelection(130);
                return size;
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        } else {
            int size = 0;
            // For every other chat type the list is always cleared, so null or empty data leaves
            // it empty.
            mMsgList.clear();
            if (null != data && !data.isEmpty()) {
                mMsgList.addAll(MessageDecoder.decodeMessages(data));
                size = mMsgList.size();
            }
            Collections.sort(mMsgList, msgComparator);
            notifyDataSetChanged();
            mListView.setSelection(130);
            return size;
        }

        return 0;
    }

}
