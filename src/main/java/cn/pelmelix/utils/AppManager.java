package cn.pelmelix.utils;

/**
 * Resources of the customer-service screens that outlive one screen. The in-app browser releases
 * them when it closes; this app keeps none there, so nothing is left to free.
 */
public class AppManager {

    public static void release() {
    }
}
