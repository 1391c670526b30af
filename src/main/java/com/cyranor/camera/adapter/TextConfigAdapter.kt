package com.cyranor.camera.adapter

/** The floating-window screen's settings list: the same rows as the prompters' settings sheet. */
typealias TextConfigAdapter = TextConfigFloatWindowAdapter
