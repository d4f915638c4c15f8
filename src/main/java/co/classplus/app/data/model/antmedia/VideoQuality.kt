package co.classplus.app.data.model.antmedia

import android.text.SpannableStringBuilder
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/** One entry of the quality menu: the track, how to select it, its label and its height. */
class VideoQuality(
    val trackLabel: String,
    val rendererIndex: Int,
    val selectionOverride: DefaultTrackSelector.SelectionOverride,
    val type: Int,
    var videoBitrate: SpannableStringBuilder,
    val bitrate: String
)
