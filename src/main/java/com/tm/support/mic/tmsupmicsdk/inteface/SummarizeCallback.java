package com.tm.support.mic.tmsupmicsdk.inteface;

import android.view.View;

import java.util.Map;

/**
 * Receives a business-opportunity summary: its parameters and the view that shows it.
 */
public interface SummarizeCallback {
    void onSummarizeResult(Map<String, Object> params, View referenceView);
}
