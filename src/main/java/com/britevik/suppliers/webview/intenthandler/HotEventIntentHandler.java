/*
 * Opens a hot event's activity link in WebViewActivity with sharing turned on. The event's image,
 * title and share description become the share picture, title and text. The target type is the
 * base-class discovery default, and the share source is tagged as a hot event.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.discovery.HotEvent;
import com.britevik.suppliers.webview.WebViewActivity;

public class HotEventIntentHandler extends WebViewIntentHandler<HotEvent> {

    public HotEventIntentHandler(Context context, HotEvent hotEvent) {
        super(context, hotEvent);
    }

    @Override
    protected String getShareFromType() {
        // Sent as the shareFromType extra by launch.
        return "share_type_HotEvent";
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item.activityLink);
        intent.putExtra("shareFlag", true);
        intent.putExtra("sharePicUrl", item.activityImg);
        intent.putExtra("shareTitle", item.activityTitle);
        intent.putExtra("shareContent", item.shareDesc);
        intent.putExtra("targetType", getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        context.startActivity(intent);
    }
}
