/*
 * Keeps one process-wide instance, created lazily, that carries a settable analytics logger, reads
 * the finish action and version code from JVM system properties, and classifies the running
 * product by matching CommonConfig2's product name against fixed strings.
 */
package com.norlavo.resources;

import analytics.AnalyticsLogger;
import app.config2.CommonConfig2;

/**
 * 桥接客户端应用层输出的信息
 */

public class AppEnvironment {

    private static volatile AppEnvironment instance;

    private AnalyticsLogger sessionInfo;

    protected AppEnvironment() {

    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static AppEnvironment getInstance() {

        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment();
                }
            }
        }

        return instance;
    }


    public AnalyticsLogger getSessionInfo() {
        return sessionInfo;
    }

    public String getFinishAction() {
       return System.getProperty("finishAction");
    }

    public String getVersionCode() {
        return System.getProperty("versionCode");
    }

    public boolean isMicOrBuyer() {
        return "mic".equals(CommonConfig2.getProductName()) || "buyer".equals(CommonConfig2.getProductName());
    }

    public boolean isSupplier(){
        return "supplier".equals(CommonConfig2.getProductName());
    }


    public void setSessionInfo(AnalyticsLogger sessionInfo) {
        this.sessionInfo = sessionInfo;
    }
}
