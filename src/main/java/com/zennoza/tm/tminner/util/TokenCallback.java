package com.zennoza.tm.tminner.util;

/** Receives a login token (an empty one when none could be had). */
public interface TokenCallback {
    void getTokenInfo(String token);
}
