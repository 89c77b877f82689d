/*
 * Runs the auto-scroll commands posted by SystemPromotionBannerViewPager on the thread whose
 * Looper this Handler binds at construction. Code 0 resyncs autoScrollPage to the current item and
 * restarts the timer, 1 stops the timer, and 2 moves to the next page. Other codes are ignored,
 * and NBS pre and post calls bracket every message.
 */
package com.britevik.suppliers.view;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

/**
 * 轮播自动滚动Handler
 */

@NBSInstrumented
class BannerHandler extends Handler{
    public transient NBSRunnableInspect nbsHandler;
    final SystemPromotionBannerViewPager owner;
    BannerHandler(final SystemPromotionBannerViewPager owner)
    {
        nbsHandler = new NBSRunnableInspect();
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            case 0:
                owner.setAutoScrollPage(owner.getCurrentItem());
                owner.startAutoScroll();
                break;
            case 1:
                // 当用户触摸ViewPager, 停止
                owner.stopAutoScroll();
                break;
            case 2:
                // 跳转到下一页面
                owner.scrollToNextPage();
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
