package com.teleprompter.app.event

/** The free time left today ("mm:ss", and in milliseconds) while the floating prompter runs. */
class FloatWindowTime(val time: String?, val remaining: Long = 0)
