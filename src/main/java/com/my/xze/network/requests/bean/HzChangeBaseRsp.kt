/*
 * All fields are nullable with null defaults, so a missing key gives null; editimgurl holds the
 * address of the edited picture.
 */
package com.my.xze.network.requests.bean

/** Answer of the outfit change (editImage): code "0" is success, data holds the edited picture. */
data class HzChangeBaseRsp(
    val code: String? = null,
    val msg: String? = null,
    val data: HzChangeBaseData? = null,
)

data class HzChangeBaseData(
    val editimgurl: String? = null,
)
