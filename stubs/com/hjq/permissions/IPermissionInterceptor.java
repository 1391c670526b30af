// Stand-in for XXPermissions (JitPack only, not served): the app's hook around a permission request.
package com.hjq.permissions;

/**
 * Empty here, unlike the library's interface, whose default hooks run around a request.
 */
public interface IPermissionInterceptor {
}
