/*
 * Base for push-message helpers. It checks that a message's parameter map holds the link, mId and
 * prod keys, and it reports whether the app is neither in the foreground nor visible; subclasses
 * implement autoIntent to open an activity.
 */
package com.britevik.push.core.internal

import android.content.Context
import com.britevik.push.core.lifecycle.AppState

abstract class BaseMessageIntentHelper {

    /**
     * Only the keys are checked, so a key mapped to null still passes, and a null map gives false.
     */
    open fun checkCommonParams(paramsMap: Map<String?, String?>?) =
        paramsMap?.containsKey("link") == true
                && paramsMap.containsKey("mId")
                && paramsMap.containsKey("prod")


    open fun isActivityInVisible(): Boolean {
        return !AppState.isForeground && !AppState.isAppVisible
    }

    /**
     * 自动唤起ACTIVITY
     */
    abstract fun autoIntent(context: Context?, paramsMap: Map<String?, String?>?)



}
