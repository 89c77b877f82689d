/*
 * Callbacks through which a permission request reports its raw result, any denial, and the end of
 * the flow.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import org.jetbrains.annotations.NotNull;

public interface PermissionCallbacks {

    void dispatchPermissionsResult(int requestCode, String[] permission, int[] grantResults);

    void onPermissionsDenied(int requestCode, @NotNull String... permission);

    void onPermissionFlowFinished();
}
