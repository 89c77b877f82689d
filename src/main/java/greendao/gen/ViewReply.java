/*
 * Holds one row of the VIEW_REPLY table, a Long id and three nullable strings, which ViewReplyDao
 * fills and reads.
 */
package greendao.gen;

/**
 * Row of VIEW_REPLY.
 */
public class ViewReply {
    /**
     * Null until the row is inserted; ViewReplyDao then sets it to the new row id.
     */
    private Long id;
    private String svrMsgId;
    private String quoteId;
    private String userId;

    public ViewReply() {
    }

    /**
     * Argument order matches cursor columns offset+0 to offset+3 as ViewReplyDao.readEntity reads
     * them.
     */
    public ViewReply(Long id, String svrMsgId, String quoteId, String userId) {
        this.id = id;
        this.svrMsgId = svrMsgId;
        this.quoteId = quoteId;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
