package greendao.gen;

/**
 * Row of VIEW_REPLY.
 */
public class ViewReply {
    private String svrMsgId;
    private String quoteId;

    public ViewReply() {
    }

    public ViewReply(String svrMsgId, String quoteId) {
        this.svrMsgId = svrMsgId;
        this.quoteId = quoteId;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public String getQuoteId() {
        return this.quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }
}
