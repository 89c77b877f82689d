/*
 * Sends an official account menu click and tracks it for timeout. doRequest sends an
 * OfficialMenuClickReq built from the request data and registers an AsynContent that carries that
 * data. onTimeout receives the data back and posts a bus notice with code 715 and the official id.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.OfficialMenuClickReqData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqOfficialMenuClickProcessor extends AbstractProcessor<OfficialMenuClickReqData, Void> {


    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

    @Override
    public Void doRequest(OfficialMenuClickReqData parameter) {

        Messages.OfficialMenuClickReq.Builder builder = Messages.OfficialMenuClickReq.newBuilder();
        builder.setOfficialId(parameter.getOfficialId());
        builder.setMenuId(parameter.getMenuId());
        MTCmd menuClickReq = MTCmd.REQ_OFFICIAL_MENU_CLICK;

        asynSend(menuClickReq.getValue(), builder.build());
        AsynContent asynContent = new AsynContent(menuClickReq.getValue(), 30, 5, 1, parameter);
        // Every click is registered under this same fixed key rather than under its own sequence
        // id.
        AsynTimeoutChecker.getDefault().addAsynContent("OfficialMenuClickReq", asynContent);
        return super.doRequest(parameter);
    }

    @Override
    public void onTimeout(OfficialMenuClickReqData parameter) {
        super.onTimeout(parameter);
        // Posted after the inherited timeout handling has run.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(parameter.getOfficialId(), 715)));

    }
}
