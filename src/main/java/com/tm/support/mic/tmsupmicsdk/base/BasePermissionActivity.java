/*
 * Adds runtime-permission handling to BaseActivity. requestAppPermissions picks one of two request
 * routes from a config flag. On either route it turns the grant or denial callback into
 * onPermissionGranted or onPermissionsDenied, carrying the caller's request code; both are empty
 * here for subclasses to override. System permission results go to dispatchPermissionsResult after
 * the superclass sees them. Helpers also check current grants and open settings screens.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.zennoza.tm.tminner.AppConfig2;
import com.prirator.frame.common.manager.PermissionHelper;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;

import app.log2.PermissionRequester;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public abstract class BasePermissionActivity<V extends BasePresenter> extends BaseActivity<V> implements PermissionCallbacks {

    /**
     * Opens the general settings screen; any launch failure is printed and reported as false so
     * the caller can fall back.
     */
    private boolean openSettingsIntent(Activity context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasPermissions(@NonNull String... permissions) {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    /**
     * 打开app权限设置
     */
    public void openAppDetailSettings(Activity context) {
        // On models whose name contains the checked marker, the general settings screen is tried
        // first; if that fails, the app's own details page opens instead.
        if (Build.MODEL.contains("HUAWEI") && openSettingsIntent(context)) {
            return;
        }
        // The details page is addressed by a package: URI built from this application's package
        // name.
        Uri packageURI = Uri.parse("package:" + getApplication().getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        context.startActivity(intent);
    }

    public void requestAppPermissions(final int requestCode, @NonNull final String... permissions) {
        // The flag selects the bundled PermissionHelper route; otherwise a globally registered
        // requester is used.
        if (AppConfig2.useBuiltInPermissionRequest()) {
            PermissionHelper.requestAllPermissions(this, new Function1<List<String>, Unit>() {
                @Override
                public Unit invoke(List<String> strings) {
                    onPermissionGranted(requestCode);
                    return null;
                }
            }, new Function1<List<String>, Unit>() {
                @Override
                public Unit invoke(List<String> strings) {
                    // The full requested array is reported, not the list the helper passes in.
                    onPermissionsDenied(requestCode, permissions);
                    return null;
                }
            }, permissions);
        } else {
            // With no requester registered, nothing is requested and neither callback runs.
            if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(
                        this,
                        new Function1<List<String>, Unit>() {
                            @Override
                            public Unit invoke(List<String> strings) {
                                onPermissionGranted(requestCode);
                                return null;
                            }
                        },
                        new Function1<List<String>, Unit>() {
                            @Override
                            public Unit invoke(List<String> strings) {
                                onPermissionsDenied(requestCode, permissions);
                                return null;
                            }
                        },
                        permissions
                );
            }
        }

    }

    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Super runs first, then the result goes to dispatchPermissionsResult from
        // PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatchPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NotNull String... permission) {

    }
}
