/*
 * A final class that declares no fields or methods, so it holds no state or behaviour.
 */
package com.prirator.library_rtc.call.audiocall;

public final class AudioCallUtils {
}
