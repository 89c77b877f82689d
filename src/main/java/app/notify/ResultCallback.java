/*
 * Reports an operation's start, progress, warnings, errors, failure and completion to the caller.
 */
package app.notify;

public interface ResultCallback {
    void onStart();

    void onComplete(long pairing, String pairing2);

    void onError(int i, String pairing);

    void onWarning(int i, String pairing);

    void onProgress(int i, int i2, String pairing);

    void onFailure();
}
