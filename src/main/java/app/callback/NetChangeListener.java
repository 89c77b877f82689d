package app.callback;

/**
 * Single-method interface, so it can be implemented as a lambda.
 */
public interface NetChangeListener {
    /**
     *
     * @param type 网络状态类型
     */
    void onNetChange(int type);
}
