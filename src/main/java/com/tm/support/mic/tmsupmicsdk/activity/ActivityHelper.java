/*
 * An empty final class with no members or behavior.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

public final class ActivityHelper {
}
