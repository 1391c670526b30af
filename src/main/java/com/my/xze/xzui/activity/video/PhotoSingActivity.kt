/*
 * Context extensions that launch PhotoSingingActivity with the child type id under "childtypeid"
 * and the list id under "LIST_ID". Two overloads also pass images under "imageList", and one adds
 * a CreatveVideoItem under "CreateVideoItem".
 */
@file:JvmName("PhotoSingActivity")

package com.my.xze.xzui.activity.video

import android.content.Context
import android.content.Intent
import com.my.xze.network.requests.bean.CreatveVideoItem

fun Context.startPhotoSingingActivity(item: CreatveVideoItem, childTypeId: String = "", id: String = "", imageList: List<String>) {
    startActivity(Intent(this, PhotoSingingActivity::class.java).apply {
        putExtra("CreateVideoItem",item)
        putExtra("childtypeid",childTypeId)
        putExtra("LIST_ID",id)
        // putStringArrayListExtra takes an ArrayList, so the List is copied into one.
        putStringArrayListExtra("imageList", ArrayList(imageList))
    })
}
fun Context.startPhotoSingingActivity(childTypeId: String = "", id: String = "") {
    startActivity(Intent(this, PhotoSingingActivity::class.java).apply {
        putExtra("childtypeid",childTypeId)
        putExtra("LIST_ID",id)
    })
}

fun Context.startPhotoSingingActivity(childTypeId: String = "", id: String = "", imageList: List<String>) {
    startActivity(Intent(this, PhotoSingingActivity::class.java).apply {
        putExtra("childtypeid",childTypeId)
        putExtra("LIST_ID",id)
        putStringArrayListExtra("imageList", ArrayList(imageList))
    })
}
