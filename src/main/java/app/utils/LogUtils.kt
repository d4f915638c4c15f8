/*
 * Writes an exception to the error log with its stack trace; logError does the same.
 */
package app.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun logException(e: Exception) {
        Log.e("LogUtils", e.message, e)
    }

    @JvmStatic
    fun logError(e: Exception) = logException(e)
}
