package com.tm.support.mic.tmsupmicsdk.bean.inquiry;

/**
 * A history message with the message it quotes and, for inquiries, the abstract shown above it.
 */
public class FusionMsgBean extends FusionReferMsg {
    private FusionReferMsg referMsg;
    private String inquiryAbstract;

    public FusionReferMsg getReferMsg() {
        return referMsg;
    }

    public String getInquiryAbstract() {
        return inquiryAbstract;
    }
}
