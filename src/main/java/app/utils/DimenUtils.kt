package app.utils

import android.content.res.Resources

/** Sizes in the screen's pixels. */
object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
