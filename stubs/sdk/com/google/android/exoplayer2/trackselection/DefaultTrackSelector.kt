// Stand-in for ExoPlayer's track classes (see Format.kt).
package com.google.android.exoplayer2.trackselection

/**
 * This override takes one track, where ExoPlayer's takes several.
 */
class DefaultTrackSelector : MappingTrackSelector() {
    /** Plays the given track of the given group. */
    class SelectionOverride(val groupIndex: Int, val trackIndex: Int)
}
