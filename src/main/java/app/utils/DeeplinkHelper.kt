package app.utils

import android.content.Context
import android.content.Intent
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.classplus.app.ui.tutor.home.HomeActivity

/** Opens the screen that a deeplink names, among the screens this app holds; other names open nothing. */
object DeeplinkHelper {

    @JvmStatic
    @JvmOverloads
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        val intent = when (deeplink.screen) {
            "HOME" -> Intent(context, HomeActivity::class.java)
            // paramOne: the course's id
            "COURSE_DETAILS" -> Intent(context, CourseDetailActivity::class.java)
                .putExtra(CourseDetailActivity.EXTRA_COURSE_ID, deeplink.paramOne?.toIntOrNull() ?: return)
            else -> return
        }
        context.startActivity(intent)
    }
}
