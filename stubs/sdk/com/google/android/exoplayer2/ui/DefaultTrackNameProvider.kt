// Stand-in for ExoPlayer's track classes (see Format.kt).
package com.google.android.exoplayer2.ui

import android.content.res.Resources
import com.google.android.exoplayer2.Format
import java.util.Locale

/** Names a track by its size and bitrate, e.g. "1280 × 720, 2.5 Mbps"; "Unknown" when it has neither. */
class DefaultTrackNameProvider(private val resources: Resources) {
    /**
     * Ignores resources, which ExoPlayer reads names from.
     */
    fun getTrackName(format: Format): String {
        val parts = ArrayList<String>()
        if (format.width > 0 && format.height > 0) parts.add("${format.width} \u00d7 ${format.height}")
        if (format.bitrate > 0) parts.add(String.format(Locale.ENGLISH, "%.1f Mbps", format.bitrate / 1_000_000f))
        return if (parts.isEmpty()) "Unknown" else parts.joinToString(", ")
    }
}
