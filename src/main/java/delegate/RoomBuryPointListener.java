/*
 * Callbacks for analytics events: a page shown, or a click, each with optional parameters.
 */
package delegate;

/**
 * 房间埋点
 */
public interface RoomBuryPointListener {
    void onTMActivityEvent(String pageId, String... params);

    void onTMClickEvent(String clickUID, String... params);
}
