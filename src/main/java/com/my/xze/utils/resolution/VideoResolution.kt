/*
 * Three frame sizes of roughly 16:9, each constant carrying its width and height in pixels.
 */
package com.my.xze.utils.resolution

/** The target sizes a video is compressed to, as width x height of a landscape frame. */
enum class VideoResolution(val width: Int, val height: Int) {
    P480(854, 480),
    P720(1280, 720),
    P1080(1920, 1080)
}
