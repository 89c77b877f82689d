package com.zennoza.tm.tminner.network.nio;

import com.zennoza.tm.tminner.network.codec.TMProtocol;

import java.nio.channels.SocketChannel;

/**
 * What the TCP client reports to its owner: link state, received frames, idleness, and the app and
 * screen state that decide how hard to keep the link.
 */
public interface INioListener {

    void onConnected(SocketChannel server);

    void onDisconnected(String msg);

    void onError();

    void onIdle();

    void onReceived(TMProtocol tmProtocol);

    void onContinueConnect();

    void onNetworkStatus(boolean available);

    void onAppRunInBackground(boolean isAppRunInBackground);

    void onScreenStatus(boolean isScreenOn);
}
