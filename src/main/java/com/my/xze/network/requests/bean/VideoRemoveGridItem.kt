/*
 * One constructor serves both cell kinds: a section passes title, and a route passes name, bean
 * and isMulti. For example, title null and name "A" gives title "A".
 */
package com.my.xze.network.requests.bean

/**
 * One cell of the subtitle-removal route grid: type 1 is a section title, type 2 a route (data)
 * of the single- or multi-region group. isSelected marks the chosen route.
 */
class VideoRemoveGridItem(
    val type: Int,
    title: String? = null,
    name: String? = null,
    bean: RouteStatusesBean? = null,
    isMulti: Boolean = false,
) {
    /** The section title, or the route's name. */
    val title: String? = title ?: name
    val data: RouteStatusesBean? = bean
    val isMultiRegion: Boolean = isMulti
    /**
     * The only mutable property, starting false.
     */
    var isSelected: Boolean = false
}
