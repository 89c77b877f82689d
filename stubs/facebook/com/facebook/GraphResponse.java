// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

import org.json.JSONObject;

/** The Graph API's answer: its JSON object, or null and a message when the request failed. */
public final class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJsonObject() { return jsonObject; }

    public String getError() { return error; }
}
