package com.app.camera.event

/** Posted when the floating prompter closes (isOpen true: it can be opened again) or shows (false). */
class FloatWindow(val isOpen: Boolean)
