/*
 * Opens a policy's detail URL in WebViewActivity with sharing turned on and the policy picture as
 * the share image. The target type stays at the inherited discovery default, and the share source
 * is tagged as a policy.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.discovery.Policy;
import com.britevik.suppliers.webview.WebViewActivity;

public class PolicyIntentHandler extends WebViewIntentHandler<Policy> {
    public PolicyIntentHandler(Context context, Policy t) {
        super(context, t);
    }

    @Override
    protected String getShareFromType() {
        return "share_type_Policy";
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item.detailUrl);
        intent.putExtra("shareFlag", true);
        intent.putExtra("sharePicUrl", item.picUrl);
        intent.putExtra("shareTitle", item.policyTitle);
        // Share content repeats the policy title, because launch reads no other text field from
        // the policy.
        intent.putExtra("shareContent", item.policyTitle);
        intent.putExtra("targetType", getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        context.startActivity(intent);
    }
}
