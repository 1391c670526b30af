package com.my.xze.network.requests.bean

/** An ID-photo size: its title, its pixel size text, and the size name the server takes (reqSize). */
data class SizeItem(
    val id: Int,
    val title: String,
    val desc: String,
    val reqSize: String,
)
