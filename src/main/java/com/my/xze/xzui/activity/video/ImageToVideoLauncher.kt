/*
 * Extension helpers that start ImageToVideoActivity with an explicit intent and put their
 * arguments under fixed string extra keys. They also provide a lifecycle check that tolerates a
 * null Activity, and a fixed list of DanceModel presets.
 */
package com.my.xze.xzui.activity.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.network.requests.bean.DanceModel

/**
 * The empty default means the "childtypeid" extra is always present, even when the caller passes
 * nothing.
 */
fun Context.startImageToVideoActivity(childTypeId: String = "") {
    val intent = Intent(this, ImageToVideoActivity::class.java)
    intent.putExtra("childtypeid", childTypeId)
    startActivity(intent)
}

fun Context.startImageToVideoActivityWithItem(item: CreatveVideoItem, imageList: List<String>) {
    val intent = Intent(this, ImageToVideoActivity::class.java)
    // This putExtra overload is chosen by the item's type, so CreatveVideoItem has to be
    // Serializable or Parcelable for this call to compile.
    intent.putExtra("CreateVideoItem", item)
    // 确保是ArrayList类型
    intent.putStringArrayListExtra("imageList", ArrayList(imageList))
    startActivity(intent)
}

/**
 * The "childtypeid" and "switchType" extras are always written, as empty strings when left at
 * their defaults, alongside the image list.
 */
fun Context.startImageToVideoActivityWithType(
    childTypeId: String = "",
    switchType: String = "",
    imageList: List<String>
) {
    val intent = Intent(this, ImageToVideoActivity::class.java)
    intent.putExtra("childtypeid", childTypeId)
    intent.putExtra("switchType", switchType)
    intent.putStringArrayListExtra("imageList", ArrayList(imageList))
    startActivity(intent)
}

/**
 * A null receiver counts as gone, so callers holding a nullable Activity need no separate null
 * check.
 */
fun Activity?.isDestroyedOrFinishing(): Boolean =
    this == null || this.isFinishing || this.isDestroyed

/**
 * Two presets in fixed order. Each is built from two text values and three image URLs passed
 * positionally.
 */
val danceModels = listOf(
    DanceModel(
        "标准模式",
        "优秀的美学风格化能力，20积分/次",
        "https://cdn.example/wxapp/aixz/isnewczy/icon/2xp.png",
        "https://cdn.example/wxapp/aixz/isnewczy/icon/2xs.png",
        "https://cdn.example/wxapp/aixz/kyd/newIcon/dance1.png",
    ),
    DanceModel(
        "高级模式",
        "支持音画同步，更具表现力，40、80积分/次",
        "https://cdn.example/wxapp/aixz/isnewczy/icon/2xp.png",
        "https://cdn.example/wxapp/aixz/isnewczy/icon/2xs.png",
        "https://cdn.example/wxapp/aixz/kyd/newIcon/dance.png",
    )
)
