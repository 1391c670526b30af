package com.cyranor.camera.utils

/**
 * The module's key-value store (MMKV by name) is PreferenceHelper: one SharedPreferences file per name,
 * "twd_sp" by default.
 */
typealias MMKV = PreferenceHelper
