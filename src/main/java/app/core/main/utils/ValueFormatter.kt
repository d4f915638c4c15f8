package app.core.main.utils

/** Formats values for display, and names the kinds of video that a resource can be (MediaType). */
class ValueFormatter private constructor() {

    /** A duration that is already written out ("1h 2m"): shown as written, without the spaces around it. */
    fun format(text: String): String = text.trim()

    enum class MediaType(val type: String) {
        YOUTUBE_HTML("YOUTUBE_HTML"), YOUTUBE_LIVE("YOUTUBE_LIVE"), EXO_HOSTED("EXO_HOSTED")
    }

    companion object {
        @JvmStatic
        val instance = ValueFormatter()
    }
}
