/*
 * Handles the reply to a domain user name lookup. It first clears the pending timeout entry for
 * the request, then parses the response. A notice with code 1092 carries a map of the mobile phone
 * and user id when both are present. Otherwise a notice with code 10931 is posted with no data.
 * Exceptions are printed and logged.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import commonutil.StringUtils2;

public class RspDomainUserNameInfoProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            // The timeout entry is removed before parsing. A reply that fails to parse still
            // clears it, so the timeout checker does not fire for it later.
            AsynTimeoutChecker.getDefault().removeContent("DomainUserNameInfoReq");

            final Messages.DomainUserNameInfoRsp domainUserInfoRsp =
                    Messages.DomainUserNameInfoRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), domainUserInfoRsp);

            Map<String , Object> domainUserInfoMap = new HashMap<String, Object>();
            String mobilePhone = domainUserInfoRsp.getMobilePhone();
            String userId = domainUserInfoRsp.getUserId();
            // Both fields must be non-empty. A reply with a phone but an empty user id, for
            // example, takes the 10931 branch, and the phone number is not passed on.
            if (StringUtils2.isNotEmpty(mobilePhone)&& StringUtils2.isNotEmpty(userId)) {
                // Listeners read the values under the keys "mobilePhone" and "userId".
                domainUserInfoMap.put("mobilePhone", mobilePhone);
                domainUserInfoMap.put("userId", userId);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(1092, domainUserInfoMap)));
            } else{
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(10931)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.logErrorMessage(e.getMessage());
        }
    }
}
