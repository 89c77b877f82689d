/*
 * Opens a success story's detail URL in WebViewActivity with sharing turned on. The story's
 * picture, title and intro, read through getters, become the share picture, title and text. It is
 * one of the few handlers that replaces the discovery target type, tagging the page as a new
 * success story.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.module.discovery.course.SuccessStory;
import com.britevik.suppliers.webview.WebViewActivity;

public class SuccessStoryIntentHandler extends WebViewIntentHandler<SuccessStory> {

    public SuccessStoryIntentHandler(Context context, SuccessStory successStory) {
        super(context, successStory);
    }

    @Override
    protected String getShareFromType() {
        return "share_type_success_story";
    }

    @Override
    protected String getTargetType() {
        // Overrides the base discovery default, and launch sends this value as the targetType
        // extra.
        return WebViewType.getValue(WebViewType.NewSuccessStory);
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item.getDetailUrl());
        intent.putExtra("shareFlag", true);
        intent.putExtra("sharePicUrl", item.getPicUrl());
        intent.putExtra("shareTitle", item.getTitle());
        intent.putExtra("shareContent", item.getIntro());
        intent.putExtra("targetType", getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        context.startActivity(intent);
    }
}
