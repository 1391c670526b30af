/*
 * Each call of this shared lambda builds a new ImageToVideoTextAdapter.
 */
package com.my.xze.xzui.activity.video

import com.my.xze.ui.adapter.recycler.ImageToVideoTextAdapter

internal val imageToVideoTextAdapterProvider: () -> ImageToVideoTextAdapter = { ImageToVideoTextAdapter() }
