/*
 * Holds one prompter setting in mutable fields with fixed defaults. It adds read-only aliases so
 * each screen can use its own names, and the companion maps every row kind to a small int that the
 * alias constants reuse.
 */
package com.cyranor.camera.entity

/**
 * One row of the prompter's text settings (mode, speed, colour, size, rotation) and the event that a
 * row posts on EventBus when the user changes it. The screens read it under the names they use:
 * type or id; value, selectIndex or position (the chosen option); speed or progress; size or textSize;
 * rotation or rotate.
 */
class TextFloatConfigData(var type: Int = INVALID) {
    /**
     * The chosen option's index. selectIndex and position only read it, because they are getters,
     * so writes must go through value.
     */
    var value = 0
    var speed = 30
    var color = 0
    var size = 16
    var rotation = 0

    val id get() = type
    val selectIndex get() = value
    val position get() = value
    val progress get() = speed
    val textSize get() = size
    val rotate get() = rotation

    companion object {
        const val INVALID = -1
        const val TYPE_MODE = 0
        const val TYPE_SPEED = 1
        const val TYPE_COLOR = 2
        const val TYPE_SIZE = 3
        const val TYPE_ROTATE = 4
        /**
         * A sixth kind that TextConfigProvider leaves out of its five rows; defaultId points here.
         */
        const val TYPE_EXCLUDED = 5

        /**
         * Aliases share numbers, so TYPE_CONFIG, TEXT_TYPE and selectId all equal 0 and match the
         * same mode rows.
         */
        const val TYPE_CONFIG = TYPE_MODE
        const val TEXT_TYPE = TYPE_MODE
        const val SPEED = TYPE_SPEED
        const val COLOR = TYPE_COLOR
        const val SIZE = TYPE_SIZE
        const val ROTATE = TYPE_ROTATE
        const val selectId = TYPE_MODE
        const val speedId = TYPE_SPEED
        const val colorId = TYPE_COLOR
        const val sizeId = TYPE_SIZE
        const val rotationId = TYPE_ROTATE
        const val defaultId = TYPE_EXCLUDED
    }
}

/** The same settings row under the names the floating window uses. */
typealias TextConfigData = TextFloatConfigData
typealias TextConfigItem = TextFloatConfigData
