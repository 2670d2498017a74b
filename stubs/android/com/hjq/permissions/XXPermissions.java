// Stand-in for the XXPermissions library (not served here): with(activity or fragment).permission(...)
// .interceptor(...).request(callback) checks each permission with checkSelfPermission and asks Android only for the
// missing ones (through a headless fragment, see PermissionFragment), then reports granted and denied ones.
// MANAGE_EXTERNAL_STORAGE is Android's all-files access page from Android 11 on, read + write storage before.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * This stub does not check that the requested permissions are declared in the manifest, unlike
     * XXPermissions, which checks this when the app is debuggable.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        IPermissionInterceptor interceptor = this.interceptor != null ? this.interceptor : new IPermissionInterceptor() {
        };
        List<String> allPermissions = new ArrayList<>(permissions);
        if (isGranted(activity, allPermissions)) {
            interceptor.grantedPermissionRequest(activity, allPermissions, new ArrayList<>(allPermissions), true,
                    callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, allPermissions, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String permission) {
        if (isSettingsPage(permission)) {
            return Environment.isExternalStorageManager();
        }
        for (String runtimePermission : runtimePermissions(permission)) {
            if (ContextCompat.checkSelfPermission(context, runtimePermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the permission is granted on a settings page rather than by Android's permission prompt. */
    static boolean isSettingsPage(String permission) {
        // Only MANAGE_EXTERNAL_STORAGE counts as a settings-page permission in this stub.
        // XXPermissions also opens settings pages for other special permissions, such as
        // SYSTEM_ALERT_WINDOW, which here would go to the runtime prompt instead.
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The names to hand Android's permission prompt for this permission (none for a settings-page one). */
    static List<String> runtimePermissions(String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (isSettingsPage(permission)) {
                return Collections.emptyList();
            }
            return Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return Collections.singletonList(permission);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("XXPermissions needs an Activity context");
    }
}
