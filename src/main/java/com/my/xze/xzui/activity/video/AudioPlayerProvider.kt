/*
 * Each call of this shared lambda builds a new AudioPlayer.
 */
package com.my.xze.xzui.activity.video

import com.my.xze.audio.AudioPlayer

internal val audioPlayerProvider: () -> AudioPlayer = { AudioPlayer() }
