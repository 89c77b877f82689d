/*
 * Screen navigation by target class with a Bundle, either plain or awaiting a result code.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.os.Bundle;

public interface Navigator {
    void navigateTo(Class<?> clazz, Bundle bundle);

    void navigateForResult(Class<?> clazz, int requestCode, Bundle bundle);
}
