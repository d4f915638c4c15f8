package app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates read from the backend's text. */
object TimeUtils {
    /** [date] read with [pattern]; text that can't be read gives the current time. */
    @JvmStatic
    fun stringToDate(date: String, pattern: String): Date = try {
        // Locale.US keeps month names and digits the same on every device.
        SimpleDateFormat(pattern, Locale.US).parse(date) ?: Date()
    } catch (e: ParseException) {
        Date()
    }
}
