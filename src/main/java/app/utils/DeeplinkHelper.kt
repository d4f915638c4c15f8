package app.utils

import android.content.Context
import android.content.Intent
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.ui.common.deeplink.DeepLinkActivity

/** Opens the app's screen that a deeplink names, through the deeplink screen. */
object DeeplinkHelper {

    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        context.startActivity(
            Intent(context, DeepLinkActivity::class.java).putExtra(DeepLinkActivity.PARAM_SCREEN, deeplink.screen)
                .putExtra(DeepLinkActivity.PARAM_ONE, deeplink.paramOne).putExtra(DeepLinkActivity.PARAM_TWO, deeplink.paramTwo)
        )
    }
}
