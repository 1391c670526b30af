package com.my.xze.network.requests.bean

/** An ID-photo background colour: its name, the "r,g,b" text the server takes, and the colour shown. */
data class ColorItem(
    val name: String,
    val rgb: String,
    val color: Int,
)
