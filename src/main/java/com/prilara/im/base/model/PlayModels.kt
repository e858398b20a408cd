package com.prilara.im.base.model

/** Playback position and duration, in milliseconds. */
data class PlayProgressModel(val duration: Long, val position: Long)

/** The playing state of an item; state 3 is playing. */
data class PlayInfo(val isPlaying: Boolean, val state: Int)
