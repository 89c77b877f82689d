/*
 * Declares an empty final class with no members or behavior.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view;

public final class ForwardViewHelper {
}
