// Stand-in for XXPermissions' OnPermissionCallback (not served here): told which of the asked permissions were
// granted (all = every one of them) and which were denied (never = Android will not ask again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
