package cn.pelmelix.model;

/**
 * One customer-service chat message. It is also posted on EventBus when a message arrives, so
 * screens can refresh their unread badge or show the message popup.
 */
public class TMXyzMessage {

    private String svrMsgId;
    private String mClientMsgId;
    private String txtMsg;
    private int msgType;
    private int msgSendFlag;
    private long timeStamp;

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public String getmClientMsgId() {
        return mClientMsgId;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
