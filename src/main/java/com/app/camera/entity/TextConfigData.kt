package com.app.camera.entity

/** The prompter's settings row, under the name the floating-window screen imports. */
typealias TextConfigData = com.cyranor.camera.entity.TextFloatConfigData
