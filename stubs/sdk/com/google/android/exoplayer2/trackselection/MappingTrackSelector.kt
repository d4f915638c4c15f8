// Stand-in for ExoPlayer's track classes (see Format.kt).
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.source.TrackGroupArray

/** Keeps what the player handed over: per renderer, its type, its track groups and how well it plays each track. */
open class MappingTrackSelector {
    /** Set by the player once it knows the stream's tracks; null before. */
    var currentMappedTrackInfo: MappedTrackInfo? = null

    class MappedTrackInfo(
        private val rendererTypes: IntArray,
        private val trackGroups: Array<TrackGroupArray>,
        private val support: Array<Array<IntArray>>
    ) {
        val rendererCount: Int get() = rendererTypes.size

        fun getRendererType(rendererIndex: Int): Int = rendererTypes[rendererIndex]

        fun getTrackGroups(rendererIndex: Int): TrackGroupArray = trackGroups[rendererIndex]

        fun getTrackSupport(rendererIndex: Int, groupIndex: Int, trackIndex: Int): Int =
            support[rendererIndex][groupIndex][trackIndex]
    }
}
