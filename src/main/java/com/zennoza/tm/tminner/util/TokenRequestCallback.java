package com.zennoza.tm.tminner.util;

/** Supplied by the app: fetches a fresh login token and hands it to the callback. */
public interface TokenRequestCallback {
    void requestToken(TokenCallback callback);
}
