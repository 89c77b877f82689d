package cn.pelmelix.model;

import java.util.List;

/**
 * One customer-service chat message. It is also posted on EventBus when a message arrives, so
 * screens can refresh their unread badge or show the message popup.
 */
public class TMXyzMessage {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 1;

    /** msgSendFlag of a message this user sent (keyed by its client id). */
    public static final int SEND_FLAG_SENT = 0;
    /** msgSendFlag of a message the service sent (keyed by its server id). */
    public static final int SEND_FLAG_RECEIVED = 1;

    private String svrMsgId;
    private long mClientMsgId;
    private String txtMsg;
    private int msgType;
    private int msgSendFlag;
    private long timeStamp;
    private String localFilePath;
    /** Robot answers: the answer as HTML, the intent behind it and the lists shown under it. */
    private String richAnswer;
    private String intentJson;
    private boolean tipTurnToManual;
    private List<TMFaqPromotionGroupBean> faqGroupList;
    private List<TMRoBotMSg.linkDescDtosBean> linkDescDtosBeans;
    private List<TMRoBotMSg.MenuAnswerListBean> menuAnswerList;
    private List<SuggestQuestion> suggestQuestions;

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public long getmClientMsgId() {
        return mClientMsgId;
    }

    public void setmClientMsgId(long mClientMsgId) {
        this.mClientMsgId = mClientMsgId;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public void setTxtMsg(String txtMsg) {
        this.txtMsg = txtMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgSendFlag() {
        return msgSendFlag;
    }

    public void setMsgSendFlag(int msgSendFlag) {
        this.msgSendFlag = msgSendFlag;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRichAnswer() {
        return richAnswer;
    }

    public String getIntentJson() {
        return intentJson;
    }

    public boolean isTipTurnToManual() {
        return tipTurnToManual;
    }

    public List<TMFaqPromotionGroupBean> getFaqGroupList() {
        return faqGroupList;
    }

    public List<TMRoBotMSg.linkDescDtosBean> getLinkDescDtosBeans() {
        return linkDescDtosBeans;
    }

    public List<TMRoBotMSg.MenuAnswerListBean> getMenuAnswerList() {
        return menuAnswerList;
    }

    public List<SuggestQuestion> getSuggestQuestions() {
        return suggestQuestions;
    }
}
