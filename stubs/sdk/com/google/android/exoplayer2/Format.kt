// Stand-in for ExoPlayer's track classes, which are not served here: only the members this app
// calls. The player that would fill them from a stream is not rebuilt.
package com.google.android.exoplayer2

/** A track's format: its size in pixels and its bitrate in bits per second (-1 when unknown). */
class Format(val width: Int, val height: Int, val bitrate: Int)
