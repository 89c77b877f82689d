/*
 * Checks and requests runtime permissions for a host that is an Activity or a Fragment; hosts of
 * other kinds are not asked. The result, whether from the system or produced at once when all are
 * held, goes through onRequestPermissionsResult, which splits the names into granted and denied
 * and calls each receiver implementing PermissionCallbacks.
 */
package com.prirator.frame.common.permission.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: checks permissions, requests them from an Activity or Fragment, and
 * hands the result to the receivers' {@link PermissionCallbacks}.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public interface RationaleCallbacks {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    /**
     * False for a null context; true for an empty list, since no name fails the check.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) return false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        requestPermissions(host, requestCode, perms);
    }

    /** Asks for the permissions that are missing; when none is, reports them all granted at once. */
    public static void requestPermissions(Object host, int requestCode, String... perms) {
        // All held: a new int array is all zeros, which equals PERMISSION_GRANTED, so every name
        // is reported granted without asking. A null context fails this check and goes on to a
        // request.
        if (hasPermissions(getContext(host), perms)) {
            int[] grantResults = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, grantResults, host);
            return;
        }
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        }
    }

    /**
     * grantResults must be at least as long as permissions. For example, [CAMERA, RECORD_AUDIO]
     * with results [0, -1] gives granted [CAMERA] and denied [RECORD_AUDIO]; each receiver gets
     * granted first, then denied, and an empty list is not delivered.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Receivers that are not PermissionCallbacks are skipped.
            if (!(receiver instanceof PermissionCallbacks)) continue;
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /** True when one of the denied permissions may no longer be asked for ("don't ask again"). */
    public static boolean somePermissionPermanentlyDenied(Object host, List<String> deniedPerms) {
        // After a denial, a false rationale answer means the user chose not to be asked again, and
        // an empty list gives false. A host that is neither an Activity nor a Fragment always
        // answers false, so any non-empty list reports true.
        for (String perm : deniedPerms) {
            if (!shouldShowRationale(host, perm)) return true;
        }
        return false;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    /**
     * An Activity is itself a Context; a Fragment that is not attached gives null.
     */
    private static Context getContext(Object host) {
        if (host instanceof Context) return (Context) host;
        if (host instanceof Fragment) return ((Fragment) host).getContext();
        return null;
    }
}
