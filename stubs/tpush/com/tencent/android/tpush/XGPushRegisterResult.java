// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

/** The result of registering; none arrives here. */
public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }
}
