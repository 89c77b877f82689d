/*
 * Handles the reply to an OfficialHttpContentReq. It takes the pending request's parameters from
 * AsynTimeoutChecker and looks up the stored official-account message by user, account and server
 * message id. It then rewrites the message's link keys with nicknames taken from its meta. The
 * rewritten message is saved, pushed into the in-memory conversation list as the last message, and
 * announced on BizRxBus with code 806. A false result or a failed rewrite posts 807, and a missing
 * message posts 804.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.OfficialAccountMsg;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import commonutil.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 1. 关照更新本地数据库(get)
 * 2. 通知更新聊天框及会话
 */

public class RspOfficialHttpContentProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.OfficialHttpContentRsp rsp = Messages.OfficialHttpContentRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);
            // The pending entry is removed as soon as it is read, so the timeout checker stops
            // tracking it. If findContent yields null, the cast on the next line throws and the
            // catch only logs it.
            AsynContent content = AsynTimeoutChecker.getDefault().findContent("OfficialHttpContentReq");
            AsynTimeoutChecker.getDefault().removeContent("OfficialHttpContentReq");
            Map<String, Object> parameters = (Map<String, Object>) content.parameter;
            String officialAccountId = rsp.getOfficialAccountId();
            String svrMsgId = rsp.getSvrMsgId();
            List<String> disLinkList = new ArrayList<>(rsp.getDisLinkList());
            OfficialAccountMsg accountMsg;
            boolean result = rsp.getResult();
            if (!result) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(807)));
                return;
            }
            accountMsg = DBHelper.getDefault().getOfficialAccountMsgService().findMessage(getUserId(), officialAccountId, svrMsgId);
            if (StringUtils2.isNotNull(accountMsg)) {
                // The request's own key is appended to the server's link list, or used alone when
                // that list is empty, so updateMsg always receives at least one entry.
                if (StringUtils2.isNotNull(disLinkList) && disLinkList.size() > 0) {
                    disLinkList.add((String) parameters.get("key"));
                    accountMsg = updateMsg(accountMsg, disLinkList);
                } else {
                    List<String> disLinkList2 = new ArrayList<>();
                    disLinkList2.add((String) parameters.get("key"));
                    accountMsg = updateMsg(accountMsg, disLinkList2);
                }
                if (accountMsg == null) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(807)));
                    return;
                }
                MessageInfo info = new MessageInfo();
                info.parseFrom(accountMsg);
                DBHelper.getDefault().getOfficialAccountMsgService().addOrUpdate(accountMsg);
                //更新内存中会话列表
                MTDtManager.getDefault().updateLastMsg(info.getOfficialAccountId(), info, 3);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(806, info)));
            } else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Replaces each link key in the message text with the nickName stored under that key in meta's
     * linkDesc JSON, and appends "1" to every occurrence of the key in meta. Example: msg "see
     * <k>", key "k" and linkDesc {"k":{"nickName":"N"}} give msg "see <N>", and meta now holds
     * "k1". Returns the same object, or null on a JSON error.
     */
    public OfficialAccountMsg updateMsg(OfficialAccountMsg accountMsg, List<String> disLinkList) {
        List<String> disLinkList2 = new ArrayList<>();
        String msgContent = accountMsg.getMsg();
        // With an empty list, the keys come from the text itself. Each <...> match is taken
        // without its angle brackets, so "<k>" yields "k". From onMessage the list is never empty.
        if(!StringUtils2.isNotNull(disLinkList) || disLinkList.size() <= 0) {
            Pattern pattern = Pattern.compile("(<[^>]*>)");
            Matcher matcher = pattern.matcher(msgContent);
            while (matcher.find()) {
                disLinkList2.add(matcher.group().substring(1, matcher.group().length() - 1));
            }
            disLinkList = disLinkList2;
        }
        String meta = accountMsg.getMeta();
        try {
            JSONObject metaM = new JSONObject(meta.toString());
            String linkDesc = metaM.optString("linkDesc");
            JSONObject linkDescM = new JSONObject(linkDesc);
            for (int i = 0; i < disLinkList.size(); i++) {
                // A key absent from linkDesc makes this constructor throw. The method then
                // returns null, and the message is left unchanged.
                JSONObject linkDescDes = new JSONObject(linkDescM.optString(disLinkList.get(i)));
                msgContent = msgContent.replace(disLinkList.get(i), linkDescDes.optString("nickName"));
                // meta.replace renames every occurrence, including inside other values. Afterwards
                // linkDesc holds the entry under "k1", so rerunning with key "k" finds nothing,
                // fails to parse, and returns null.
                meta = meta.replace(disLinkList.get(i), disLinkList.get(i) + "1");
            }
            accountMsg.setMsg(msgContent);
            accountMsg.setMeta(meta);
            return accountMsg;
        } catch (JSONException e) {
            e.printStackTrace();
            accountMsg = null;
        }
        return accountMsg;
    }
}
