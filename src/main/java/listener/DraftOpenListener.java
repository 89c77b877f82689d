package listener;

/** Opens the full-screen draft editor for the chat input (the input's expand icon). */
public interface DraftOpenListener {
    void onIconClick();
}
