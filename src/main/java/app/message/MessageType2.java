/*
 * Lists message kinds, each bound to a fixed string label that getValue returns unchanged.
 */
package app.message;

public enum MessageType2 {
    NTY_SYNC("SyncNotify"),
    HEARTBEAT("HeartBeat"),
    SYNC("Sync"),
    RSP_SYNC("SyncRsp"),
    REQ_FETCH_MESSAGE("FetchMessageReq"),
    RSP_FETCH_MESSAGE("FetchMessageRsp");

    private String label;

    MessageType2(String label) {
        this.label = label;
    }

    public String getValue() {
        return this.label;
    }
}
