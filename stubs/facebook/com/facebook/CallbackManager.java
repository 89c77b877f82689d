// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands an activity result to what registered for its request code (login 64206, share 64207). */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What a login or share dialog registers for its request code. */
    interface Handler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    void registerCallback(int requestCode, Handler handler);

    final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Handler> handlers = new HashMap<>();

                @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Handler h = handlers.get(requestCode);
                    return h != null && h.onActivityResult(resultCode, data);
                }

                @Override public void registerCallback(int requestCode, Handler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
