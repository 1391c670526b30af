/*
 * Kotlin data classes with every property defaulted, so a missing field keeps its default; code
 * defaults to 0, the success value, and every other property defaults to null.
 */
package com.my.xze.network.requests.bean

/**
 * Answer of the photo-dance / photo-singing template lists (IdeaTplChildData 1244): the templates
 * (list) and their categories (type); code 0 is success.
 */
data class PhotoSingingDataRsp(
    val code: Int = 0,
    val msg: String? = null,
    val data: PhotoSingingData? = null,
)

/**
 * Both lists default to null rather than empty, so a reader must null-check each one before
 * iterating; list and type are separate and are not linked here.
 */
data class PhotoSingingData(
    val list: List<PhotoSingingDataItem>? = null,
    val type: List<PhotoSingingDataItemType>? = null,
)

/**
 * One template: its cover, sample video, song (audiourl), template id and the categories it
 * belongs to (childtypeid, comma-separated).
 */
data class PhotoSingingDataItem(
    val id: String? = null,
    val name: String? = null,
    val coverurl: String? = null,
    val videourl: String? = null,
    val audiourl: String? = null,
    val templateid: String? = null,
    val childtypeid: String? = null,
    val ishot: String? = null,
    val resources: List<Any>? = null,
)

/** One category of templates. */
data class PhotoSingingDataItemType(
    val childtypeid: String? = null,
    val name: String? = null,
)
