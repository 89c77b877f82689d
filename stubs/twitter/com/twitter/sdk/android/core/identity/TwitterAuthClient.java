// Stand-in for the Twitter Kit for Android (com.twitter.sdk.android), which no registry serves: only the members the app calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signing in needs the Twitter app or its web page, which this build cannot reach: authorize and
 * requestEmail report a failure to their callback.
 */
public class TwitterAuthClient {
    public int getRequestCode() { return 140; }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public void cancelAuthorize() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }
}
