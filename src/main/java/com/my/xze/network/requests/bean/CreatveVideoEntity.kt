/*
 * Maps each type's childtypeid to the items whose comma-separated childtypeid list contains it,
 * and returns null if either list is null.
 */
package com.my.xze.network.requests.bean

fun classifyData(
    types: List<PhotoSingingDataItemType>?,
    items: List<PhotoSingingDataItem>?
): Map<String, List<PhotoSingingDataItem>>? {
    if (types == null || items == null) return null

    val classifiedData = mutableMapOf<String, List<PhotoSingingDataItem>>()

    for (subtype in types) {
        val childtypeid = subtype.childtypeid ?: ""
        val matchingItems = mutableListOf<PhotoSingingDataItem>()

        // An item may belong to several types, listed comma-separated.
        for (dataItem in items) {
            val dataTypeIds = dataItem.childtypeid?.split(",")
            if (dataTypeIds?.contains(childtypeid) == true) {
                matchingItems.add(dataItem)
            }
        }

        // A repeated type id overwrites its earlier entry, and a type with no matching items maps
        // to an empty list.
        classifiedData[childtypeid] = matchingItems
    }

    return classifiedData
}
