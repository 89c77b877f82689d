/*
 * The chat screens call these hooks and the host app's implementation reports them. Any
 * implementing class must supply every abstract method from skipEvent through track20520. Each
 * default method has an empty body, so a host that leaves one out gets a silent no-op. The
 * interface holds no state, and none of its methods depends on another being called first.
 */
package com.tm.support.mic.tmsupmicsdk.inteface;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Analytics hooks of the chat screens; the host app supplies it. The host implements the event
 * codes it reports; the screen hooks it does not report default to doing nothing.
 */
public interface TrackListener {
    /**
     * With this many abstract methods the interface is not functional, so it cannot be given as a
     * lambda; a host needs a full class or anonymous object.
     */
    void skipEvent();
    void trackP0121();
    void track19005();
    void track19014(String value);
    void track19002();
    void track19016();
    void track19020();
    void skipTextEvent(String value);
    void track19002Again();
    void track19006(String chatId);
    void track20516();
    void skipContextEvent(Context context, Map<String, String> params);
    void track19006Again(String chatId);
    void trackP0112();
    void track19015();
    void trackP0115();
    void trackP0113();
    void skipFriendEvent(String friendUid);
    void track20518(String friendUid);
    void track19004(String clearStr);
    void track19019();
    void track20523(String search);
    void track20511(boolean isOpen);
    void skipActivityViewEvent(String name, Activity activity, View view, Map<String, String> params);
    void track19018();
    void skipFragmentViewEvent(String name, Fragment fragment, View view, Map<String, String> params);
    /**
     * Varargs: a caller that passes no extra strings hands over an empty array, so implementations
     * should expect params.length == 0 as well as filled arrays.
     */
    void onTMActivityEvent(String activityName, String... params);
    /**
     * Same varargs rule as onTMActivityEvent: params may be an empty array.
     */
    void onTMClickEvent(String eventName, String... params);
    void track20522();
    void track20521(String clearStr);
    void track19003(String search);
    void track20512(boolean isJoin);
    void track20500();
    void track20510();
    void track19017();
    void trackP0118();
    void track20500Again();
    void track19006Third(String chatId);
    void track20520();

    /**
     * From here on every method is a default, so adding a hook below does not break existing
     * hosts.
     */
    default void trackActivityClick(String name, Context context, View view, Map<String, String> params) {
    }

    default void trackFragmentClick(String name, Fragment fragment, View view, Map<String, String> params) {
    }

    default void trackPage(Context context, Map<String, String> params) {
    }

    default void trackViewEvent(String name, Activity activity, View view, Map<String, String> params) {
    }

    default void trackClick(String name, Activity activity, View view, Map<String, String> params) {
    }

    default void trackExposure(String name, Activity activity, View view, Map<String, String> params) {
    }

    default void trackEvent(Context context, Map<String, String> params) {
    }

    /**
     * Overload of the single-string onTrackEvent below; overriding one leaves the other a no-op,
     * so a host wanting both must override both.
     */
    default void onTrackEvent(String name, Activity activity, View view, Map<String, String> params) {
    }

    default void onTrackEvent(String trackEvent) {
    }

    default void clearTracking() {
    }

    default void onAlert(String msg) {
    }

    default void onChatPageShow() {
    }

    default void onPickImageVideo() {
    }

    default void onTMClickDefault() {
    }

    default void onTMClickFallback() {
    }

    default void trackPageClick() {
    }

    default void onChatExit(String chatId) {
    }

    default void onProfileClick() {
    }

    default void onBackClick() {
    }

    /**
     * checked carries the switch's new state, not the state before the tap.
     */
    default void onBlackListClick(boolean checked) {
    }

    default void onDeleteFriendClick(String friendUserId) {
    }

    default void onNoDisturbClick(boolean checked) {
    }

    default void onPageResume() {
    }

    default void onPageShow() {
    }

    default void onSearchRecordClick() {
    }

    default void onChatClick(String userId) {
    }

    default void onContactClick(String userId) {
    }

    default void onSearchClick() {
    }

    default void onSpecialEntryClick() {
    }

    default void onPanelClick() {
    }

    default void onClearClick(String text) {
    }

    default void onLocalSearchShow() {
    }

    default void onResultClick(String id) {
    }

    default void onSearchInputClick() {
    }

    default void onSearchTextChanged(String text) {
    }

    default void onRecordClick(String svrMsgId) {
    }

    default void onRecordKeywordChanged(String keyword) {
    }

    default void onRecordSearch(String keyword) {
    }

    default void onRecordSearchCancel() {
    }

    default void onRecordSearchClose() {
    }

    default void onRecordSearchShow() {
    }

    default void onVerificationItemClick() {
    }
}
