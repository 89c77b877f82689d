package callback;

/**
 * Send state of a room chat message, as the room host is told it.
 */
public enum MessageState {
    SENDING,
    SUCCESS,
    FAILED
}
