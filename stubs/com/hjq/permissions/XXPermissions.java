// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, JitPack only, not served):
// the permission checks the built code calls, answered by the platform's own permission state.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public final class XXPermissions {

    private XXPermissions() {
    }

    private Context context;
    private final java.util.List<String> asked = new java.util.ArrayList<>();

    /** A request for the screen's permissions, answered by request(callback). */
    public static XXPermissions with(Context context) {
        XXPermissions request = new XXPermissions();
        request.context = context;
        return request;
    }

    public XXPermissions permission(String... permissions) {
        asked.addAll(java.util.Arrays.asList(permissions));
        return this;
    }

    /** The app's own explanation around the system request; kept, the platform asks the user here. */
    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        // Ignored here, whereas the library runs the interceptor around its request.
        return this;
    }

    /** Answers from the platform's permission state: onGranted when all are held, else onDenied. */
    public void request(OnPermissionCallback callback) {
        java.util.List<String> granted = new java.util.ArrayList<>();
        java.util.List<String> denied = new java.util.ArrayList<>();
        for (String permission : asked) {
            (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
        } else {
            callback.onDenied(denied, false);
        }
    }

    /** True when every permission named is granted (nulls are skipped). */
    public static boolean isGranted(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (permission != null && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
