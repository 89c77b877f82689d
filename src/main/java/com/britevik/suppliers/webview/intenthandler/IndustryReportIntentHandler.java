/*
 * Opens an industry report's detail URL in WebViewActivity with sharing turned on. The report's
 * picture, title and introduction become the share picture, title and text. The target type is the
 * inherited discovery default, and the share source is tagged as an industry report.
 */
package com.britevik.suppliers.webview.intenthandler;

import android.content.Context;
import android.content.Intent;

import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.webview.WebViewActivity;

public class IndustryReportIntentHandler extends  WebViewIntentHandler<IndustryReport> {
    public IndustryReportIntentHandler(Context context, IndustryReport t) {
        super(context, t);
    }

    @Override
    protected String getShareFromType() {
        return "share_type_IndustryReport";
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("targetUri", item.detailUrl);
        // The share extras that follow are all read straight from the report's fields.
        intent.putExtra("shareFlag", true);
        intent.putExtra("sharePicUrl", item.picUrl);
        intent.putExtra("shareTitle", item.reportTitle);
        intent.putExtra("shareContent", item.introduction);
        intent.putExtra("targetType", getTargetType());
        intent.putExtra("shareFromType", getShareFromType());
        context.startActivity(intent);
    }
}
