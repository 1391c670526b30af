/*
 * Flattens the single- and multi-subtitle route lists into one grid list, single group first: each
 * non-empty group gets a title item followed by one button item per route.
 */
@file:JvmName("VideoRemoveGridItemKt")

package com.my.xze.network.requests.bean

// Item type 1 is a section title, 2 a route button.
fun buildData(
    singleList: List<RouteStatusesBean>,
    multiList: List<RouteStatusesBean>
): MutableList<VideoRemoveGridItem> {
    val all = mutableListOf<VideoRemoveGridItem>()

    // An empty group adds neither its title nor its buttons, so two empty inputs yield an empty
    // list.
    if (singleList.isNotEmpty()) {
        all.add(
            VideoRemoveGridItem(
                1,
                "单字幕区线路："
            )
        )
        val singleItems = singleList.map {
            VideoRemoveGridItem(
                2,
                name = it.name,
                bean = it,
                isMulti = false
            )
        }
        all.addAll(singleItems)
    }

    if (multiList.isNotEmpty()) {
        all.add(
            VideoRemoveGridItem(
                1,
                "多字幕区线路："
            )
        )
        // isMulti set to true is what separates these buttons from the single-group ones, which
        // have the same item type.
        val multiItems = multiList.map {
            VideoRemoveGridItem(
                2,
                name = it.name,
                bean = it,
                isMulti = true
            )
        }
        all.addAll(multiItems)
    }

    return all
}
