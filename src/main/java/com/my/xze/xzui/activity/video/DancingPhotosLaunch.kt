/*
 * Extension functions that start DancingPhotosActivity from any Context and pass their arguments
 * as intent extras under fixed string keys. The three variants differ only in what they attach: an
 * item with an image list, an image list alone, or neither.
 */
package com.my.xze.xzui.activity.video

import android.content.Context
import android.content.Intent
import com.my.xze.network.requests.bean.CreatveVideoItem

fun Context.startDancingPhotosWithItem(
    item: CreatveVideoItem,
    childTypeId: String = "",
    id: String = "",
    imageList: List<String>
) {
    val intent = Intent(this, DancingPhotosActivity::class.java)
    intent.putExtra("CreateVideoItem", item)
    intent.putExtra("childtypeid", childTypeId)
    intent.putExtra("LIST_ID", id)
    // Copied into an ArrayList because putStringArrayListExtra takes that type; an empty list
    // still adds the key.
    intent.putStringArrayListExtra("imageList", ArrayList(imageList))
    startActivity(intent)
}

fun Context.startDancingPhotosWithImages(
    childTypeId: String = "",
    id: String = "",
    imageList: List<String>
) {
    val intent = Intent(this, DancingPhotosActivity::class.java)
    intent.putExtra("childtypeid", childTypeId)
    intent.putExtra("LIST_ID", id)
    intent.putStringArrayListExtra("imageList", ArrayList(imageList))
    startActivity(intent)
}

/**
 * Unlike the other two variants, no imageList extra is added here.
 */
fun Context.startDancingPhotos(childTypeId: String = "", id: String = "") {
    val intent = Intent(this, DancingPhotosActivity::class.java)
    intent.putExtra("childtypeid", childTypeId)
    intent.putExtra("LIST_ID", id)
    startActivity(intent)
}
