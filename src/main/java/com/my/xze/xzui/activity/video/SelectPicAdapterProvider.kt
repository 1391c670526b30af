/*
 * Each call of this shared lambda builds a new ImageToVideoSelectPicAdapter.
 */
package com.my.xze.xzui.activity.video

import com.my.xze.ui.adapter.recycler.ImageToVideoSelectPicAdapter

internal val selectPicAdapterProvider: () -> ImageToVideoSelectPicAdapter = { ImageToVideoSelectPicAdapter() }
