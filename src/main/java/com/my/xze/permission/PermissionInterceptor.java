package com.my.xze.permission;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The app's hook around the camera screens' permission requests; it adds nothing to the
 * platform's own request.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
