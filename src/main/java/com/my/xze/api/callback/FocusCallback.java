package com.my.xze.api.callback;

/** The same focus-finished callback under the name CameraActivity3 uses. */
public interface FocusCallback extends FocusCompleteListener {
}
