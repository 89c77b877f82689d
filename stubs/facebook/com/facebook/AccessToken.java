// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

/** A login's token; the current one stays until logOut. The stand-in's tokens don't expire. */
public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() { return token; }

    public boolean isExpired() { return false; }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public static final class Companion {
        private Companion() {}

        public static AccessToken getCurrentAccessToken() { return current; }
    }
}
