/*
 * Page contract: layout resource id, one-time setup hook, click handler.
 */
package com.prirator.android.lib.page;

import android.view.View;

/**
 * Title: PageActions.java
 */
public interface PageActions {

    int getLayoutId();

    void initData();

    void onClick(View view);
}
