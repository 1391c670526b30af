package com.my.xze.network.requests.bean

/** The smallest and largest picture size (in pixels) a tool accepts. */
data class ResolutionRange(
    val minWidth: Int,
    val minHeight: Int,
    val maxWidth: Int,
    val maxHeight: Int,
)
