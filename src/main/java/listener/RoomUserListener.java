/*
 * Reports a tapped item by the user id it carries.
 */
package listener;

public interface RoomUserListener {
    void onItemClick(String userId);
}
