/*
 * Time window for a fetch, held as an after timestamp and a before timestamp.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class FetchData {
    private long afterTimestamp;
    private long beforeTimestamp;

    /**
     * Both bounds are required at construction; nothing checks that after is below before, so an
     * inverted or zero window is stored unchanged.
     */
    public FetchData(long afterTimestamp, long beforeTimestamp) {
        this.afterTimestamp = afterTimestamp;
        this.beforeTimestamp = beforeTimestamp;
    }

    public long getAfterTimestamp() {
        return afterTimestamp;
    }

    public void setAfterTimestamp(long afterTimestamp) {
        this.afterTimestamp = afterTimestamp;
    }

    public long getBeforeTimestamp() {
        return beforeTimestamp;
    }

    public void setBeforeTimestamp(long beforeTimestamp) {
        this.beforeTimestamp = beforeTimestamp;
    }
}
