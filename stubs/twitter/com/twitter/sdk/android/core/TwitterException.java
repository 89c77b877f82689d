// Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves: only the members the app calls.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
