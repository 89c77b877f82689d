// Stand-in for the vivo push SDK (not served by any registry): only the members this app calls.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(int errorCode);
}
