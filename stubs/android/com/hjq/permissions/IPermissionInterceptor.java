// Stand-in for XXPermissions' IPermissionInterceptor (not served here): the three steps of a request that an
// interceptor may take over. By default the request goes to Android's permission API and the outcome straight to
// the callback; an override that still wants that calls IPermissionInterceptor.super.<step>(...).
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /** Asks Android for the permissions not yet granted; the outcome comes back through the two methods below. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    /** Some or all (all = true) of allPermissions are granted. */
    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean all,
                                          OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, all);
    }

    /** deniedPermissions were refused; never = Android will not show its prompt for at least one of them again. */
    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean never,
                                         OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedPermissions, never);
    }
}
