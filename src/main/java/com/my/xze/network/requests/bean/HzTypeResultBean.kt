/*
 * Two-level type tree for the outfit screen; non-null defaults make missing fields empty rather
 * than null, and checked is a var so it can be flipped in place.
 */
package com.my.xze.network.requests.bean

/**
 * Answer of the outfit template types (OutfitTemplateType 1261): the groups (type), each with its
 * sub-types (list); checked marks the group and sub-type the user is on.
 */
data class HzTypeResultBean(
    val code: Int = 0,
    val msg: String? = null,
    val data: HzTypeData = HzTypeData(),
)

data class HzTypeData(
    val type: List<HzType> = emptyList(),
)

/**
 * checked is a constructor parameter, so it takes part in equals and hashCode; a checked and an
 * unchecked group with the same data do not compare equal.
 */
data class HzType(
    val name: String = "",
    val typeid: String = "",
    val list: List<HzTypeItem> = emptyList(),
    var checked: Boolean = false,
)

data class HzTypeItem(
    val name: String = "",
    val typeid: String = "",
    var checked: Boolean = false,
)
