/*
 * Opens a promoted discovery item's detail URL in WebViewActivity with sharing turned on. The
 * item's image, title and share description become the share picture, title and text. The target
 * type is the inherited discovery default, and the share source is tagged as recent news.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.webview.WebViewActivity;

public class SystemPromotionDiscoveryIntentHandler extends WebViewIntentHandler<SystemPromotionDiscovery> {

    public SystemPromotionDiscoveryIntentHandler(Context context, SystemPromotionDiscovery systemPromotionDiscovery) {
        super(context, systemPromotionDiscovery);
    }

    @Override
    protected String getShareFromType() {
        return "share_type_RecentNews";
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item.detailUrl);
        intent.putExtra("shareFlag", true);
        intent.putExtra("sharePicUrl", item.imageSrc);
        intent.putExtra("shareTitle", item.title);
        intent.putExtra("shareContent", item.shareDesc);
        intent.putExtra("targetType", getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        // Only this handler also passes the promoting member's id and user name, as the memberId
        // and memberName extras.
        intent.putExtra("memberId", item.memberId);
        intent.putExtra("memberName", item.userName);
        context.startActivity(intent);
    }
}
