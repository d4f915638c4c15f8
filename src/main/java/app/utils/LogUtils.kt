package app.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun logException(e: Exception) {
        Log.e("LogUtils", e.message, e)
    }
}
