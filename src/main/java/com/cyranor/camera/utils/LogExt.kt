/*
 * Logging helpers callable from Kotlin and Java. @JvmName keeps the two-argument form from
 * clashing with the extension, which compiles to the same logObject(Object, String).
 */
package com.cyranor.camera.utils

// loge and Any.logObject moved here from CommonExtKt.kt, so the files that log can be built
// while CommonExtKt.kt waits for its other classes.

fun Any.logObject(content: String) {
}

fun loge(tag: String, content: String) {
}

/**
 * The two-argument form that Kotlin callers use, e.g. logObject(this, "msg"); the same as
 * obj.logObject(content).
 */
@JvmName("logObjectOf")
fun logObject(obj: Any, content: String) = obj.logObject(content)
