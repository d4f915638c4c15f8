package app.ui.player

import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/** What the player's track selection offers to choose from. */
object TrackSelectionHelper {
    /**
     * Same value as ExoPlayer's C.TRACK_TYPE_VIDEO.
     */
    private const val TRACK_TYPE_VIDEO = 2

    /** A renderer that plays video and has tracks to choose from. */
    fun isRendererSupported(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, rendererIndex: Int): Boolean =
        mappedTrackInfo.getRendererType(rendererIndex) == TRACK_TYPE_VIDEO &&
            mappedTrackInfo.getTrackGroups(rendererIndex).length > 0
}
