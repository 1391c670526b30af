/*
 * Maps the template list answer; code is numeric here, unlike the string codes of the tool
 * answers, and data and list stay null when absent.
 */
package com.my.xze.network.requests.bean

/** Answer of the creative-video template lists (ideaTpl 1237, ResourceHot 1255): one page of templates. */
data class CreatveVideoMainRsp(
    val code: Int = 0,
    val msg: String? = null,
    val data: CreatveVideoPage? = null,
)

data class CreatveVideoPage(
    val list: List<CreatveVideoItem>? = null,
)
