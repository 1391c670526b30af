/*
 * Holds a fixed list of two dance modes, standard and advanced, whose descriptions give costs of
 * 20 and 160 points per use.
 */
@file:JvmName("DanceModelKt")

package com.my.xze.network.requests.bean

/**
 * Both entries share the same active and default backgrounds and differ only in title, description
 * and icon.
 */
val danceModels: List<DanceModel> = listOf(
    DanceModel(
        title = "标准模式",
        desc = "优秀的美学风格化能力，20积分/次",
        activeBg = "https://cdn.example/wxapp/aixz/isnewczy/icon/2xp.png",
        defaultBg = "https://cdn.example/wxapp/aixz/isnewczy/icon/2xs.png",
        icon = "https://cdn.example/wxapp/aixz/kyd/newIcon/dance1.png"
    ),
    DanceModel(
        title = "高级模式",
        desc = "逼真度极高，具备丰富的细节层次，160积分/次",
        activeBg = "https://cdn.example/wxapp/aixz/isnewczy/icon/2xp.png",
        defaultBg = "https://cdn.example/wxapp/aixz/isnewczy/icon/2xs.png",
        icon = "https://cdn.example/wxapp/aixz/kyd/newIcon/dance.png"
    )
)
