/*
 * Adds nothing to RecordTrans: the constructor passes the activity and error callback straight up,
 * so every recognition call runs RecordTrans's code.
 */
package com.my.xze.utils;

import android.app.Activity;

import com.my.xze.api.callback.ErrorCallback;

/**
 * Speech to text of a media file for the screens that hand the work to the server side; the
 * recognition service is not rebuilt, so this recognizes the same way RecordTrans does and
 * reports the same codes.
 */
public class ServerRecordTrans extends RecordTrans {
    public ServerRecordTrans(Activity activity, ErrorCallback callback) {
        super(activity, callback);
    }
}
