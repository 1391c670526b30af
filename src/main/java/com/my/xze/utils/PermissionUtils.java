/*
 * Checks go through checkPermission, which handles all-files access separately. Requests go to a
 * fragment with fixed request codes that its result callback must match. request gathers the items
 * still missing and, if there are any, sends their reasons and permission names together to the
 * permission page through Utils.goPermission.
 */
package com.my.xze.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    /**
     * Request codes that come back to the fragment's result callback; each single-permission
     * request has its own code, so the results can be told apart.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_RECORD_AUDIO = 102;
    public static final int REQUEST_STORAGE = 103;

    /**
     * True when the permission is granted. All-files access (MANAGE_EXTERNAL_STORAGE) is a
     * special access from Android 11 on and is read from Environment there; before that it stands
     * for the ordinary storage permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            // Below Android 11 the write permission is checked instead; for example, on Android 10
            // a check for MANAGE_EXTERNAL_STORAGE returns whether WRITE_EXTERNAL_STORAGE is
            // granted.
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public static void requestRecordPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }

    public static void requestStoragePermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /** A permission with the reason the user is shown for it. */
    public static class PermissionItem {
        public final String permission;
        public final String reason;

        public PermissionItem(String permission, String reason) {
            this.permission = permission;
            this.reason = reason;
        }
    }

    /**
     * onGranted runs when every item's permission is held; otherwise the permission page is
     * opened with the reasons and onDenied runs.
     */
    public static void request(Fragment fragment, List<PermissionItem> items, Runnable onGranted, Runnable onDenied) {
        List<String> reasons = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            // Each item is checked on its own. reasons and missing are filled in the same order,
            // so the nth reason belongs to the nth permission.
            if (!checkPermission(fragment.requireContext(), item.permission)) {
                reasons.add(item.reason);
                missing.add(item.permission);
            }
        }
        // An empty items list counts as all granted, so onGranted runs.
        if (missing.isEmpty()) {
            onGranted.run();
        } else {
            Utils.goPermission(fragment.requireContext(), reasons, missing);
            // onDenied runs right after the page is opened, not after the user answers there.
            onDenied.run();
        }
    }
}
