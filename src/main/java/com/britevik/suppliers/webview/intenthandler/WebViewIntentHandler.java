/*
 * Base for handlers that turn one item of type T into a WebViewActivity launch. Subclasses supply
 * the share-source tag and build the intent in launch; getTargetType defaults to the discovery
 * type unless a subclass overrides it.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;

import com.britevik.suppliers.module.WebViewType;

import java.util.ArrayList;

public abstract class WebViewIntentHandler<T> {
    protected Context context;
    protected T item;

    public WebViewIntentHandler(Context context, T t) {
        this.context = context;
        item = t;
    }

    /**
     * Builds a new list on every call, holding the two channel names below.
     */
    protected ArrayList<String> getShareChannels() {
        ArrayList<String> shareChannels = new ArrayList<>();
        shareChannels.add("WEIXIN");
        shareChannels.add("WEIXIN_CIRCLE");
        return shareChannels;
    }

    protected abstract String getShareFromType();

    protected String getTargetType() {
        return WebViewType.getValue(WebViewType.Discovery);
    }

    public abstract void launch();
}
