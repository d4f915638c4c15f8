// Stand-in for ExoPlayer's track classes (see Format.kt).
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.Format

/** Tracks of one stream in different formats. */
class TrackGroup(private vararg val formats: Format) {
    val length: Int get() = formats.size

    fun getFormat(index: Int): Format = formats[index]
}
