package com.elvetra.cfw.utils.Permission;

import android.app.Activity;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The interceptor every permission request of the app goes through. It keeps XXPermissions'
 * default steps: Android's own prompt asks, and the outcome goes straight to the callback.
 */
public class PermissionInterceptor implements IPermissionInterceptor {

    /**
     * activity is the screen asking; the default steps get it again with each call.
     */
    public PermissionInterceptor(Activity activity) {
    }
}
