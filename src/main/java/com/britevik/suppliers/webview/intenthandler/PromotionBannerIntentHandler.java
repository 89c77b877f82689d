/*
 * Opens a system promotion banner's detail URL in WebViewActivity with sharing turned on. The
 * banner image, title and share description become the share picture, title and text. The target
 * type is the inherited discovery default, and the share source is tagged as a banner.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.promotion.SystemPromotionBanner;
import com.britevik.suppliers.webview.WebViewActivity;

public class PromotionBannerIntentHandler extends WebViewIntentHandler<SystemPromotionBanner> {

    public PromotionBannerIntentHandler(Context context, SystemPromotionBanner t) {
        super(context, t);
    }

    @Override
    protected String getShareFromType() {
        // Sent as the shareFromType extra by launch.
        return "share_type_banner";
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
        context.startActivity(intent);
    }

}
