/*
 * Turns a DeeplinkModel into an Intent and starts it. HOME opens the home screen, and
 * COURSE_DETAILS opens the course screen with paramOne as the course id. Any other screen name, a
 * null one included, goes to DeepLinkActivity with the screen and both parameters.
 */
package app.utils

import android.content.Context
import android.content.Intent
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.deeplink.DeepLinkActivity
import co.classplus.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.classplus.app.ui.tutor.home.HomeActivity

/** Opens the screen that a deeplink names: one that this app holds, or else the deeplink screen. */
object DeeplinkHelper {

    @JvmStatic
    @JvmOverloads
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        // For COURSE_DETAILS with a null or non-integer paramOne (e.g. "abc"), the return inside
        // the when leaves the method and no screen opens.
        val intent = when (deeplink.screen) {
            "HOME" -> Intent(context, HomeActivity::class.java)
            // paramOne: the course's id
            "COURSE_DETAILS" -> Intent(context, CourseDetailActivity::class.java)
                .putExtra(CourseDetailActivity.EXTRA_COURSE_ID, deeplink.paramOne?.toIntOrNull() ?: return)
            else -> Intent(context, DeepLinkActivity::class.java).putExtra(DeepLinkActivity.PARAM_SCREEN, deeplink.screen)
                .putExtra(DeepLinkActivity.PARAM_ONE, deeplink.paramOne).putExtra(DeepLinkActivity.PARAM_TWO, deeplink.paramTwo)
        }
        context.startActivity(intent)
    }
}
