package com.zennoza.tm.tminner.android.processor;

/**
 * A request waiting for its reply in AsynTimeoutChecker. Every second timeout counts down; at 0 one
 * retry is used up and, while retries remain, the request is redone with timeout reset to
 * defaultTimeout. With no retries left the processor's onTimeout gets the parameter.
 */
public class AsynContent<T> {
    public String cmd;
    public int timeout;
    public int defaultTimeout;
    public int retrys;
    public T parameter;

    /**
     * 30 seconds and no redo.
     */
    public AsynContent(String cmd, T parameter) {
        this(cmd, 30, 30, 1, parameter);
    }

    public AsynContent(String cmd, int timeout, int defaultTimeout, int retrys, T parameter) {
        this.cmd = cmd;
        this.timeout = timeout;
        this.defaultTimeout = defaultTimeout;
        this.retrys = retrys;
        this.parameter = parameter;
    }
}
