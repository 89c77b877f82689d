/*
 * Handles the reply to an OfficialHttpReq. The pending request entry is removed, and the stored
 * message matching the response's account and server message id has its link keys replaced by
 * nicknames. The result is saved, set as the conversation's last message and posted with code 805.
 * A false result, a missing message or a failed rewrite each post 804.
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
 *  获取status=2信息 http
 * 1. 关照更新本地数据库(get)
 * 2. 通知更新聊天框及会话
 */

public class RspOfficialHttpGetProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
    try{
        Messages.OfficialHttpRsp rsp = Messages.OfficialHttpRsp.parseFrom(protocol.getBody());
        printReceived(protocol.getHead(), rsp);
        // The pending entry is read and removed before the result is checked, so even a failed
        // reply clears it. Its parameter map supplies the "key" that is added to the link list.
        AsynContent content = AsynTimeoutChecker.getDefault().findContent("OfficialHttpReq");
        AsynTimeoutChecker.getDefault().removeContent("OfficialHttpReq");
        Map<String, Object> parameters = (Map<String, Object>) content.parameter;
        String officialAccountId = rsp.getOfficialAccountId();
        String svrMsgId = rsp.getSvrMsgId();
        List<String> disLinkList = new ArrayList<>(rsp.getDisLinkList());
        OfficialAccountMsg accountMsg;
        boolean result = rsp.getResult();
        if(!result){
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
            return;
        }
        accountMsg = DBHelper.getDefault().getOfficialAccountMsgService().findMessage(getUserId(), officialAccountId,svrMsgId);
        if(StringUtils2.isNotNull(accountMsg)){
            if(StringUtils2.isNotNull(disLinkList)&&disLinkList.size()>0){
                disLinkList.add((String)parameters.get("key"));
                accountMsg = updateMsg(accountMsg,disLinkList);
            }else{
                List<String> disLinks = new ArrayList<>();
                disLinks.add((String)parameters.get("key"));
                accountMsg = updateMsg(accountMsg, disLinks);
            }
            if(accountMsg == null){
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
                return;
            }
            // The message is parsed into a MessageInfo before saving. updateLastMsg then uses that
            // MessageInfo with 3 to refresh the in-memory conversation list.
            MessageInfo info = new MessageInfo();
            info.parseFrom(accountMsg);
            DBHelper.getDefault().getOfficialAccountMsgService().addOrUpdate(accountMsg);
            //更新内存中会话列表
            MTDtManager.getDefault().updateLastMsg(info.getOfficialAccountId(), info, 3);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(805,info)));
        }else{
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
        }
    } catch (Exception e) {
        e.printStackTrace();
        logger.error(e);
    }
    }

    /**
     * Keys scanned from the text keep their angle brackets here, so the whole "<k>" is replaced.
     * Example: msg "see <k>" with linkDesc {"<k>":{"nickName":"N"}} becomes "see N". A key missing
     * from linkDesc makes the JSONObject constructor throw, and the method returns null.
     */
    public OfficialAccountMsg updateMsg(OfficialAccountMsg accountMsg,List<String> disLinkList){
        List<String> disLinkList2 = new ArrayList<>();
        String msgContent = accountMsg.getMsg();
        // This scan runs only for a null or empty list. onMessage always passes at least one key.
        if(!StringUtils2.isNotNull(disLinkList)||disLinkList.size()<=0){
            Pattern pattern = Pattern.compile("(<[^>]*>)");
            Matcher matcher = pattern.matcher(msgContent);
            while (matcher.find()) {
                disLinkList2.add(matcher.group());
            }
            disLinkList = disLinkList2;
        }
        String meta = accountMsg.getMeta();
        try {
            // meta is parsed once for the lookups. The string copy above is the one edited, so
            // each processed key gets "1" appended everywhere it occurs in meta.
            JSONObject metaM = new JSONObject(accountMsg.getMeta().toString());
            String linkDesc = metaM.optString("linkDesc");
            JSONObject linkDescM = new JSONObject(linkDesc);
            for (int i = 0; i < disLinkList.size(); i++) {
                JSONObject linkDescDes = new JSONObject(linkDescM.optString(disLinkList.get(i)));
                msgContent = msgContent.replace(disLinkList.get(i), linkDescDes.optString("nickName"));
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
