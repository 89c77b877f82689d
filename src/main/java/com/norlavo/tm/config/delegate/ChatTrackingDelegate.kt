/*
 * Implements the SDK's TrackListener by turning each callback into an AnalyticsHelper call. IDs
 * with a P prefix go to logEvent, and numeric IDs go to logPageEvent, some with a key such as
 * T0009 and the callback argument as its value. The skip callbacks have empty bodies, so those
 * events are never recorded. The Again and Third variants log the same IDs as their base methods,
 * so analytics cannot tell them apart.
 */
package com.norlavo.tm.config.delegate

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener

class ChatTrackingDelegate : TrackListener {
    override fun skipEvent() {
    }

    override fun trackP0121() {
        AnalyticsHelper.logEvent("P0121")
    }

    override fun track19005() {
        AnalyticsHelper.logPageEvent("19005")
    }

    /**
     * The value argument is ignored; only the page event ID is logged.
     */
    override fun track19014(value: String?) {
        AnalyticsHelper.logPageEvent("19014")
    }

    override fun track19002() {
        AnalyticsHelper.logPageEvent("19002")
    }

    override fun track19016() {
        AnalyticsHelper.logPageEvent("19016")
    }

    override fun track19020() {
        AnalyticsHelper.logPageEvent("19020")
    }

    override fun skipTextEvent(value: String?) {
    }

    /**
     * Logs the same ID as track19002.
     */
    override fun track19002Again() {
        AnalyticsHelper.logPageEvent("19002")
    }

    override fun track19006(chatId: String?) {
        // The chat ID is logged under key T0009 and may be null.
        AnalyticsHelper.logPageEvent("19006", "T0009", chatId)
    }

    override fun track20516() {
        AnalyticsHelper.logPageEvent("20516")
    }

    override fun skipContextEvent(context: Context?, params: MutableMap<String, String>?) {
    }

    override fun track19006Again(chatId: String?) {
        AnalyticsHelper.logPageEvent("19006", "T0009", chatId)
    }

    override fun trackP0112() {
        AnalyticsHelper.logEvent("P0112")
    }

    override fun track19015() {
        AnalyticsHelper.logPageEvent("19015")
    }

    override fun trackP0115() {
        AnalyticsHelper.logEvent("P0115")
    }

    override fun trackP0113() {
        AnalyticsHelper.logEvent("P0113")
    }

    override fun skipFriendEvent(friendUid: String?) {
    }

    override fun track20518(friendUid: String?) {
        AnalyticsHelper.logPageEvent("20518","T0010", friendUid)
    }

    /**
     * clearStr is not forwarded, unlike the search text in track19003.
     */
    override fun track19004(clearStr: String?) {
        AnalyticsHelper.logPageEvent("19004")
    }

    override fun track19019() {
        AnalyticsHelper.logPageEvent("19019")
    }

    override fun track20523(search: String?) {
        AnalyticsHelper.logPageEvent("20523", "T0004", search)
    }

    override fun track20511(isOpen: Boolean) {
        // The boolean is sent as "1" or "0" under key T0000; track20512 uses the same encoding.
        AnalyticsHelper.logPageEvent("20511", "T0000", if (isOpen) "1" else "0")
    }

    override fun skipActivityViewEvent(name: String?, activity: Activity?, view: View?, params: MutableMap<String, String>?) {
    }

    override fun track19018() {
        AnalyticsHelper.logPageEvent("19018")
    }

    override fun skipFragmentViewEvent(name: String?, fragment: Fragment?, view: View?, params: MutableMap<String, String>?) {
    }

    /**
     * The activity name and varargs are spread into logEvent unchanged, nulls included.
     */
    override fun onTMActivityEvent(activityName: String?, vararg parmas: String?) {
        AnalyticsHelper.logEvent(activityName, *parmas)
    }

    override fun onTMClickEvent(eventName: String?, vararg parmas: String?) {
        // Works like onTMActivityEvent but routes the event to logPageEvent.
        AnalyticsHelper.logPageEvent(eventName, *parmas)
    }

    override fun track20522() {
        AnalyticsHelper.logPageEvent("20522")
    }

    override fun track20521(clearStr: String?) {
        AnalyticsHelper.logPageEvent("20521")
    }

    override fun track19003(search: String?) {
        AnalyticsHelper.logPageEvent("19003", "T0004", search)
    }

    override fun track20512(isJoin: Boolean) {
        AnalyticsHelper.logPageEvent("20512", "T0000", if (isJoin) "1" else "0")
    }

    override fun track20500() {
        AnalyticsHelper.logPageEvent("20500")
    }

    override fun track20510() {
        AnalyticsHelper.logPageEvent("20510")
    }

    override fun track19017() {
        AnalyticsHelper.logPageEvent("19017")
    }

    override fun trackP0118() {
        AnalyticsHelper.logEvent("P0118")
    }

    override fun track20500Again() {
        AnalyticsHelper.logPageEvent("20500")
    }

    override fun track19006Third(chatId: String?) {
        AnalyticsHelper.logPageEvent("19006", "T0009", chatId)
    }

    override fun track20520() {
        AnalyticsHelper.logPageEvent("20520")
    }

}
