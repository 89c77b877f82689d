// Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves: only the members the app calls.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Context context, TwitterAuthConfig authConfig) {
        this.context = context;
        this.authConfig = authConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * logger and debug are ignored here; in Twitter Kit they set the kit's logger and debug
         * mode.
         */
        public Builder logger(DefaultLogger logger) { return this; }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) { return this; }

        public TwitterConfig build() { return new TwitterConfig(context, authConfig); }
    }
}
