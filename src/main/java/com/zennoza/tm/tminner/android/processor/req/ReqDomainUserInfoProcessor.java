/*
 * Sends a DomainUserInfoReq built from the map keys domain, domainUserId and domainUserName, but
 * only while the link is connected and reconnected. Offline calls do nothing and notify no one.
 * Unlike its neighbours, this class extends AbstractMessageProcessor.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

import commonutil.StringUtils2;

/**
 *<p>
 * 请求获取域用户信息
 *</p>
 */
public class ReqDomainUserInfoProcessor extends AbstractMessageProcessor<Map<String, String>, Void> {


    @Override
    public Void doRequest(Map<String, String> domainUserInfo) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            final String domain = domainUserInfo.get("domain");
            final String domainUserId = domainUserInfo.get("domainUserId");
            final String domainUserName = domainUserInfo.get("domainUserName");
            Messages.DomainUserInfoReq.Builder pb = Messages.DomainUserInfoReq
                                                             .newBuilder();
            // domain and domainUserId go to the protobuf setters unchecked. Those setters throw
            // NullPointerException on null, so both keys must be present, and nothing here catches
            // the exception.
            pb.setDomain(domain);
            pb.setDomainUserId(domainUserId);
            // A missing or empty user name is sent as an empty string, because the setter does not
            // accept null.
            if (StringUtils2.isNotEmpty(domainUserName)) {
                pb.setDomainUserName(domainUserName);
            } else {
                pb.setDomainUserName("");
            }
            asynSend(MTCmd.REQ_DOMAIN_USER_INFO.getValue(),
                           pb.build());
        }
        return super.doRequest(domainUserInfo);
    }
}
