package com.my.xze.network.requests.bean

/**
 * One picture slot of an upload grid: status "0" is empty (the add button shows), "1" holds a
 * picture, kept as its local path and its uploaded address.
 */
data class UploadData(
    var status: String = "0",
    var picUrl: String? = null,
    var picPath: String? = null,
)
