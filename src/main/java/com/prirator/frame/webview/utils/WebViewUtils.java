package com.prirator.frame.webview.utils;

import com.prirator.frame.webview.setting.AgentWebHolder;

public class WebViewUtils {

    public static boolean isUrlAllowed(String url, String[] urls) {
        return true;
    }

    public static AgentWebHolder applySetting(AgentWebHolder holder, AgentWebHolder.Option option) {
        return holder;
    }
}
