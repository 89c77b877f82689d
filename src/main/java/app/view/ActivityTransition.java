/*
 * Starts an activity for a result with the bundle's extras, applying enter and exit animations
 * taken from the bundle when it asks for them.
 */
package app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转动画
 */
public class ActivityTransition {
    private static final int REQUEST_CODE = 1314;
    /**
     * These are static, so each call overwrites the values left by the previous one.
     */
    private static int enterAnimRes;
    private static int exitAnimRes;

    public static void startWithAnimation(Activity activity, Intent intent, Bundle bundle) {
        if (bundle != null) {
            // An animType of 1 reads both resource ids from the bundle; any other value, or a
            // missing key, resets both to 0, which means no animation.
            if (bundle.getInt("kale:animType", 0) == 1) {
                enterAnimRes = bundle.getInt("kale:animEnterRes");
                exitAnimRes = bundle.getInt("kale:animExitRes");
            } else {
                enterAnimRes = 0;
                exitAnimRes = 0;
            }
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CODE);
            activity.overridePendingTransition(enterAnimRes, exitAnimRes);
        } else {
            throw new RuntimeException("Bundle must be not null");
        }
    }
}
