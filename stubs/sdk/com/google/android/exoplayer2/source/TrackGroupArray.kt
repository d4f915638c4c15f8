// Stand-in for ExoPlayer's track classes (see Format.kt).
package com.google.android.exoplayer2.source

class TrackGroupArray(private vararg val groups: TrackGroup) {
    val length: Int get() = groups.size

    fun get(index: Int): TrackGroup = groups[index]
}
