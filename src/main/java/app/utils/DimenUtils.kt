package app.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Converts sizes from dp to pixels of this screen. */
object DimenUtils {
    /**
     * Uses the system density, not a context's: 8 dp at density 2.5 gives 20 px.
     */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
