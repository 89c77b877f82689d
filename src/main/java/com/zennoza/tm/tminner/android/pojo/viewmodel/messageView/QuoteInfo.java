/*
 * Mutable bean naming the quoted message; all three fields start null.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** The message a reply quotes: its id, its type and its sender. */
public class QuoteInfo {

    private String reid;
    /**
     * Integer, so an unset type is null, and unboxing it to int would throw NullPointerException.
     */
    private Integer reidType;
    private String reUserId;

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public Integer getReidType() {
        return reidType;
    }

    public void setReidType(Integer reidType) {
        this.reidType = reidType;
    }

    public String getReUserId() {
        return reUserId;
    }

    public void setReUserId(String reUserId) {
        this.reUserId = reUserId;
    }
}
