/*
 * Declares an empty utility class with no fields or methods.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

public class PlaceholderUtils {

}
