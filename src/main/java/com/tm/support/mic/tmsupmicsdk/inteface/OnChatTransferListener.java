package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * A chat screen that card renderers may hand chat transfers to; a renderer drops it with
 * CardRenderer.removeTransferListener when the screen goes away.
 */
public interface OnChatTransferListener {
}
