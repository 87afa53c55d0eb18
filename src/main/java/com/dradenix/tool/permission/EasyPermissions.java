/*
 * Checks, requests and reports runtime permissions for a host that is an Activity, a support
 * Fragment or a platform Fragment. If everything is already granted, a request ends at once and
 * reports all permissions as granted. Otherwise it may show a rationale dialog, then stamps the
 * time and hands off to the system. The host forwards the system's answer to
 * onRequestPermissionsResult, which splits it into granted and denied lists for
 * PermissionCallbacks and runs matching @AfterPermissionGranted methods by reflection only when
 * all were granted. The last helpers read the app-op mode, which can still block a granted
 * permission.
 */
package com.dradenix.tool.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for Activities and Fragments: checks, requests with an optional rationale
 * dialog, and the result handed to the host's {@link PermissionCallbacks} and to its methods
 * marked {@link AfterPermissionGranted}.
 */
public final class EasyPermissions {

    /** What a host learns of a request's outcome. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Written by executeRequest on whatever thread calls it; volatile, so getTimeStamp sees the
     * latest stamp.
     */
    private static volatile long sTimeStamp;

    private EasyPermissions() {
    }

    /** When the last request went out (ms); a denial within a moment of it was automatic. */
    public static long getTimeStamp() {
        return sTimeStamp;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // One missing permission fails the whole set; an empty perms array passes.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions, first explaining why when the system says the user needs it. */
    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        // explain ends true only if there is rationale text and the system wants a rationale for
        // at least one permission. Otherwise the request below goes out with no dialog.
        boolean explain = !TextUtils.isEmpty(rationale);
        if (explain) {
            explain = false;
            for (String perm : perms) {
                explain |= shouldShowRequestPermissionRationale(host, perm);
            }
        }
        // The title is null and the buttons are the platform OK and Cancel; requestAtOnce is the
        // negation of explain.
        requestPermissions(host, null, rationale, android.R.string.ok, android.R.string.cancel, requestCode, !explain, perms);
    }

    /**
     * Asks for the permissions. Unless requestAtOnce, a dialog with title and rationale comes
     * first: its positive button asks, its negative one reports the permissions denied.
     */
    public static void requestPermissions(final Object host, String title, String rationale, int positiveButton,
                                          int negativeButton, final int requestCode, boolean requestAtOnce,
                                          final String... perms) {
        // A host of an unsupported kind, or a Fragment with no activity, makes the call do nothing
        // and report nothing.
        Activity activity = activityOf(host);
        if (activity == null) {
            return;
        }
        if (hasPermissions(activity, perms)) {
            // new int[n] is all zeros, which equals PERMISSION_GRANTED, so every permission is
            // reported granted and the annotated methods run.
            notifyResult(host, requestCode, perms, new int[perms.length]);
            return;
        }
        if (requestAtOnce || TextUtils.isEmpty(rationale)) {
            executeRequest(host, requestCode, perms);
            return;
        }
        // The dialog can't be cancelled, so the user must pick a button. The negative button
        // reports all permissions denied, runs no annotated method and leaves sTimeStamp
        // untouched.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> executeRequest(host, requestCode, perms))
                .setNegativeButton(negativeButton, (dialog, which) -> {
                    if (host instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    private static void executeRequest(Object host, int requestCode, String... perms) {
        sTimeStamp = System.currentTimeMillis();
        // The support Fragment is tested first. A host that matches none of the branches is still
        // stamped, but nothing is requested.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    /**
     * Hands a request's outcome to each receiver: granted and denied lists to a
     * {@link PermissionCallbacks}, and, when all were granted, a run of its
     * {@link AfterPermissionGranted} methods with this request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        // Each receiver gets its own split and callbacks; a receiver that is not a
        // PermissionCallbacks and has no matching annotated method gets nothing.
        for (Object receiver : receivers) {
            notifyResult(receiver, requestCode, permissions, grantResults);
        }
    }

    private static void notifyResult(Object receiver, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied. For example,
            // permissions [A, B] with grantResults [0] give granted [A] and denied [B]; an empty
            // grantResults denies all.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported before denied, and each list only when it is non-empty.
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // Annotated methods run only when every permission was granted; an empty permissions array
        // runs none.
        if (denied.isEmpty() && !granted.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks the class chain up to, but not including, Object, so annotated private methods
        // declared in superclasses are found too.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                // Annotated methods that take parameters are skipped without notice, even when the
                // code matches.
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown by the method itself arrives wrapped in
                        // InvocationTargetException and surfaces here as an unchecked
                        // IllegalStateException.
                        throw new IllegalStateException("Cannot run " + method, e);
                    }
                }
            }
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Object host, String perm) {
        // Fragments answer for themselves; any other host is resolved to its activity, and an
        // unsupported host gives false.
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        Activity activity = activityOf(host);
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    private static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return null;
    }

    /** App ops can refuse what a runtime permission grants (Android 6 and later). */
    public static boolean needCheckAppOps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The app op that stands behind a permission, or null. */
    public static String getAppOpsPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // permissionToOp returns null for a permission that has no app op.
        return AppOpsManager.permissionToOp(permission);
    }

    /** The app's mode for an op (AppOpsManager.MODE_*); MODE_ALLOWED when it can't be read. */
    public static int getAppOpsCode(Context context, String op) {
        // A missing input, a missing service or a device before Android 6 reads as allowed, so
        // callers don't block on a check they can't make.
        if (context == null || op == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AppOpsManager.MODE_ALLOWED;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return AppOpsManager.MODE_ALLOWED;
        }
        try {
            // From Android 10 checkOpNoThrow is deprecated in favour of unsafeCheckOpNoThrow; both
            // check the app's own uid and package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return manager.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName());
            }
            return manager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        } catch (RuntimeException e) {
            // A runtime failure while reading the mode also reads as allowed.
            return AppOpsManager.MODE_ALLOWED;
        }
    }
}
