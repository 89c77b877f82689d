/*
 * Opens WebViewActivity on a plain URL string, passing the string itself as the target URI
 * together with the Apply target type; unlike the other handlers, launch adds no share extras.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.webview.WebViewActivity;

public class ApplyIntentHandler extends WebViewIntentHandler<String>{

    public ApplyIntentHandler(Context context, String currentUrl) {
        super(context, currentUrl);
    }

    @Override
    protected String getShareFromType() {
        // launch never sends a share source, so there is nothing to return here.
        return null;
    }

    @Override
    protected String getTargetType() {
        return WebViewType.getValue(WebViewType.Apply);
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item);
        intent.putExtra("targetType", getTargetType());
        context.startActivity(intent);
    }

}
