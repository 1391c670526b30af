// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, JitPack only, not served):
// the permission checks the built code calls, answered by the platform's own permission state.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public final class XXPermissions {

    private XXPermissions() {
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
