package app.callback;

/**
 * Told which kind of call was opened: 0 for video, any other value for audio.
 */
public interface CallResultListener {
    void onResult(int resultCode);
}
