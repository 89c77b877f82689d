/*
 * The outcome of an operation, success or failure, with no data attached.
 */
package callback;

public interface CallBack {
    void onSuccess();

    void onFail();
}
