/*
 * Event that carries one of four login-failure handling choices in mHandle.
 */
package com.norlavo.tm.module;

public class LoginFailedHandleEvent {

    public enum LoginFailedHandle {
        CLEAR_DATA,
        NOTIFY_CONFIRM_LEFT,
        NOTIFY_CONFIRM_RIGHT,
        NOTIFY_CONFIRM_COMMON,
    }

    public LoginFailedHandle mHandle;

    public LoginFailedHandleEvent(LoginFailedHandle handle) {
        this.mHandle = handle;
    }
}
