/*
 * Maps the photo-tool answer; every field is nullable with a null default, so a missing key leaves
 * null instead of failing the mapping.
 */
package com.my.xze.network.requests.bean

/**
 * Answer of the photo tools (cut figure, background colour, size, clearer): code "0" is success,
 * data holds the result picture (ossurl) and, for size cuts, the face crop (faceurl).
 */
data class ChangeBaseRsp(
    val code: String? = null,
    val msg: String? = null,
    val data: ChangeBaseData? = null,
)

/**
 * faceurl is filled for size cuts; the other tools leave it null.
 */
data class ChangeBaseData(
    val ossurl: String? = null,
    val faceurl: String? = null,
)
