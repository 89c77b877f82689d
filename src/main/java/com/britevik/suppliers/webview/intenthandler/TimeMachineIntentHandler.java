/*
 * Opens an anniversary's URL in WebViewActivity with the TimeMachine target type in place of the
 * discovery default. Sharing is flagged off, but it still sends share data: a fixed string
 * resource serves as both share title and share content, and the anniversary's own share URL is
 * passed as shareUrl.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget_common.module.user.Anniversary;

public class TimeMachineIntentHandler extends WebViewIntentHandler<Anniversary> {

    public TimeMachineIntentHandler(Context context, Anniversary anniversary) {
        super(context, anniversary);
    }

    @Override
    protected String getShareFromType() {
        return "share_type_time_machine";
    }

    @Override
    protected String getTargetType() {
        return WebViewType.getValue(WebViewType.TimeMachine);
    }

    @Override
    public void launch() {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("targetUri",item.getUrl());
        // The flag is false, yet the share title, content and URL below are still placed in the
        // intent.
        intent.putExtra("shareFlag",false);
        // Title and content come from the same app string resource, not from the anniversary.
        intent.putExtra("shareTitle", context.getResources().getString(R.string.ga0));
        intent.putExtra("shareContent", context.getResources().getString(R.string.ga0));
        intent.putExtra("shareUrl", item.getShareUrl());
        intent.putExtra("targetType",getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        context.startActivity(intent);
    }

}
