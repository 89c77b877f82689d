/*
 * Relays a mic-key status push to the app. Token and activation code are added to a parameter map
 * only when non-empty, the status number is always added, and the map is posted as notice 912. A
 * second notice then reports the login state: 9122 while a login is in progress and 9121
 * otherwise.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import commonutil.StringUtils2;

/**
 * MicKeyStatusNty
 */
public class NtyMicKeyStatusProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            final Messages.MicKeyStatusNty msg = Messages.MicKeyStatusNty.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), msg);
            final int status = msg.getStatus().getNumber();
            Map<String,Object> param = new HashMap<String, Object>();
            // Subscribers can tell that no token or code was sent because the key is absent, not
            // set to an empty string.
            if (StringUtils2.isNotEmpty(msg.getToken())) {
                param.put("micKeyToken", msg.getToken());
            }
            if (StringUtils2.isNotEmpty(msg.getActivationCode())) {
                param.put("activationCode", msg.getActivationCode());
            }
            param.put("status", status);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(912, param)));
            // This is posted after 912, so subscribers see the status map before the login-state
            // notice.
            if (!MTDtManager.getDefault().isInLogining()) {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9121)));
            } else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(9122)));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

}
