package app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Class times as the backend keeps them ("HH:mm", 24 hours) and as the screens show them. */
object DateUtils {

    /**
     * The backend's 24-hour form, always read and written in Locale.US.
     */
    private const val TIME_FORMAT = "HH:mm"

    /** The time [minutes] later, within the day; a time that can't be read stays as it is. */
    @JvmStatic
    fun addMinutes(time: String, minutes: Int): String {
        val format = SimpleDateFormat(TIME_FORMAT, Locale.US)
        return try {
            // Only the time of day is kept, so the result wraps past midnight: "23:50" plus 20
            // gives "00:10".
            val calendar = Calendar.getInstance().apply { setTime(format.parse(time)!!) }
            calendar.add(Calendar.MINUTE, minutes)
            format.format(calendar.time)
        } catch (e: ParseException) {
            time
        }
    }

    /** "14:05" as "02:05 PM"; a time that can't be read (a blank one) is shown as it is. */
    @JvmStatic
    fun formatTime(time: String): String = try {
        // The backend's text is read in Locale.US; the result is shown in the device's language.
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time)!!)
    } catch (e: ParseException) {
        time
    }

    /** [text] read in [pattern], or null when it can't be read. */
    @JvmStatic
    fun parseTime(text: String, pattern: String): java.util.Date? = try {
        // Not lenient, so "25:00" or a 13th month is refused rather than rolled over.
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }.parse(text)
    } catch (e: ParseException) {
        null
    }

    /** A number with a leading zero when it has one digit ("5" gives "05"). */
    @JvmStatic
    fun padTwoDigits(number: String): String = number.padStart(2, '0')
}
