package app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates and times as the screens show them, in the device's time zone. */
object DateFormatter {
    /** 12-hour clock with AM/PM, as chat times are shown. */
    const val TIME_FORMAT = "hh:mm a"

    /**
     * Locale.ENGLISH keeps month and AM/PM names in English, unlike formatTime(millis), which
     * follows the device's language.
     */
    fun formatTime(timeMillis: Long, format: String): String? =
        SimpleDateFormat(format, Locale.ENGLISH).format(Date(timeMillis))

    fun formatTimestamp(timeMillis: Long, format: String): String = formatTime(timeMillis, format) ?: ""

    /** e.g. "04:30 PM" */
    fun formatTime(millis: Long): String = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(millis))

    /** e.g. "12 Mar 2025, 04:30 PM" */
    fun formatDateTime(millis: Long): String = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(millis))

    /** A test's start or end, as its share sheet shows it: the date and time. */
    fun format(millis: Long): String = formatDateTime(millis)
}
