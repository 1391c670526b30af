/*
 * Maps one page of outfit templates; code is numeric, list is null when absent, and each Item0
 * also carries a prompt.
 */
package com.my.xze.network.requests.bean

/** Answer of the outfit templates of one sub-type (OutfitTemplate 1262): one page of templates. */
data class HzDetailResultBean(
    val code: Int = 0,
    val msg: String? = null,
    val data: HzDetailData? = null,
)

data class HzDetailData(
    val list: List<Item0>? = null,
)

/** One outfit template: its id, name and cover. */
data class Item0(
    val id: String? = null,
    val name: String? = null,
    val coverurl: String? = null,
    val prompt: String? = null,
)
