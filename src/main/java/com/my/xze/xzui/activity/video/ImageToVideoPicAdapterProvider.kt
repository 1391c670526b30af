/*
 * Each call of this shared lambda builds a new ImageToVideoPicAdapter.
 */
package com.my.xze.xzui.activity.video

import com.my.xze.ui.adapter.recycler.ImageToVideoPicAdapter

internal val imageToVideoPicAdapterProvider: () -> ImageToVideoPicAdapter = { ImageToVideoPicAdapter() }
