package app.utils

import android.content.Context
import android.content.Intent
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.tutor.home.HomeActivity

/** Opens the screen that a deeplink names, among the screens this app holds; other names open nothing. */
object DeeplinkHelper {

    @JvmStatic
    @JvmOverloads
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        val screen = when (deeplink.screen) {
            "HOME" -> HomeActivity::class.java
            else -> return
        }
        context.startActivity(Intent(context, screen))
    }
}
