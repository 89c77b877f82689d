/*
 * Callback with one method, called to report that entering a room succeeded.
 */
package app.callback;

public interface RoomEnterListener {
    public void onEnterRoomSuccess();
}
