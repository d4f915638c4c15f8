/*
 * Writes each message to android.util.Log at its level under the caller's tag; d is a shorter name
 * for debug.
 */
package app.utils

import android.util.Log

/** The app's log, by level. */
object AppLogger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    fun d(tag: String, message: String) = debug(tag, message)
}
