/*
 * Processes a pending push payload held in MTDtManager.messageParams, but only while the
 * connection is up and a reconnect has succeeded. The payload is parsed as JSON and dropped unless
 * it targets the current user with type 0. If the referenced message is already in the local
 * database, a notice is posted; otherwise a FetchMissingMessageReq is sent to the server. Rejected
 * and handled payloads are cleared so they are not handled again. A payload with an empty
 * svrMsgId, or one that fails to parse, stays in place for the next call.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

import org.json.JSONObject;

/**
 * 此类将负责获取“漏掉”的未读消息
 */
public class ReqFetchMissingMessageProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(String s) {
        // With no connection, or no successful reconnect, the payload is left untouched and waits
        // for a later call.
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            dealwithMsgParams();
        }
        return super.doRequest(s);
    }

    /**
     * 用以拉取消息
     */
    private void dealwithMsgParams() {
        // The shared payload is read once into a local, and the checks below work on that copy.
        String these_params = MTDtManager.getDefault().messageParams;
        logger.debug("MTDtManager transMessageParam msgParam= 3" + these_params);
        if (StringUtils2.isNotEmpty(these_params)) {
            try {
                JSONObject messageParams = new JSONObject(these_params);
                String reciever = messageParams.optString("uID");
                // optString yields an empty string for a missing uID, so a payload without uID is
                // rejected unless the user id is itself empty.
                if (!getUserId().equals(reciever)) {
                    logger.debug("MTDtManager transMessageParam msgParam= 4");
                    MTDtManager.getDefault().messageParams = "";
                    return;
                }
                // optInt yields 0 for a missing type, so a payload without a type field passes
                // this check.
                if (messageParams.optInt("type") != 0) {
                    logger.debug("MTDtManager transMessageParam msgParam= 5");
                    MTDtManager.getDefault().messageParams = "";
                    return;
                }
                String messageId = messageParams.optString("svrMsgId");
                String cID = messageParams.optString("cID");
                if (StringUtils2.isNotEmpty(messageId)) {
                    // onClickPushMsgId is set before the lookup; only the found-locally branch
                    // clears it again.
                    MTDtManager.getDefault().onClickPushMsgId = messageId;
                    PersonMessage personMessage = DBHelper.getDefault().getPersonMessagService().findMessage(getUserId(), messageId);

                    // Found locally: the push receipt is reported, a notice carrying the message
                    // id and code 3077 is posted, and both MTDtManager fields are cleared.
                    if (personMessage != null) {
                        logger.debug("MTDtManager transMessageParam msgParam= 6");
                        TmTrackReporter.reportPushReceiveResult(personMessage); //打点
                        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(messageId,
                                3077)));
                        MTDtManager.getDefault().messageParams = "";
                        MTDtManager.getDefault().onClickPushMsgId = "";
                    } else {//否则向服务器请求消息
                        // Not found locally: the request is filled from bornSite, time (optLong
                        // gives 0 when absent), svrMsgId and cID, as a PERSON target from an
                        // Android mobile device.
                        String site = messageParams.optString("bornSite");
                        long time = messageParams.optLong("time");
                        Messages.FetchMissingMessageReq.Builder builder = Messages.FetchMissingMessageReq.newBuilder();

                        builder.setReqId(0);
                        builder.setAfterTimestamp(time);
                        builder.setSite(site);
                        builder.setSvrMsgId(messageId);
                        builder.setType(Messages.RecentContactType.PERSON);
                        builder.setTargetId(cID);
                        builder.setEquipment(Messages.Equipment.MOBILE_ANDROID);

                        if (StringUtils2.isNotEmpty(these_params)) {
                            logger.debug("MTDtManager transMessageParam msgParam= 7");
                            // The payload is cleared before the send is queued, so a repeated
                            // doRequest does not request the same message twice.
                            MTDtManager.getDefault().messageParams = "";
                            asynSend(MTCmd.REQ_FETCH_MISSING_MESSAGE.getValue(), builder.build());
                        } else {
                            logger.debug("MTDtManager transMessageParam msgParam= 8");
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or lookup failure is only printed, leaving messageParams as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        return super.onReceipt(tmProtocol);
    }

}
