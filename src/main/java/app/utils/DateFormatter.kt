package app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats epoch times for display. */
object DateFormatter {
    /** 12-hour clock with AM/PM, as chat times are shown. */
    const val TIME_FORMAT = "hh:mm a"

    fun formatTime(timeMillis: Long, format: String): String? =
        SimpleDateFormat(format, Locale.ENGLISH).format(Date(timeMillis))

    fun formatTimestamp(timeMillis: Long, format: String): String = formatTime(timeMillis, format) ?: ""
}
