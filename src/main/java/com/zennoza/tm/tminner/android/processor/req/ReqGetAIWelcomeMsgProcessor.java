/*
 * Asks the server for an AI welcome message for the user id given as the parameter, in a language
 * taken from configuration; nothing is sent while disconnected or before reconnection succeeds.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqGetAIWelcomeMsgProcessor extends AbstractProcessor<String, Void> {

    @Override
    public Void doRequest(String param) {
        String domainUserId = param;
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // The language stays "zh" unless useSdkLanguage() is true, in which case the language
            // of the SDK config locale is used, for example "en" for an English locale.
            String lanCode = "zh";
            if (AppConfig2.useSdkLanguage()) {
                lanCode = MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage();
            }

            Messages.GetAIWelcomeMessageReq.Builder builder = Messages.GetAIWelcomeMessageReq.newBuilder()
                    .setDomainUserId(domainUserId)
                    .setLanCode(lanCode);
            asynSend(MTCmd.REQ_GetAIWelcomeMessage.getValue(), builder.build());
        }
        return null;
    }

    @Override
    public void onTimeout(String param) {
        super.onTimeout(param);
    }
}
