// The start runner (not a test): runs the app under Robolectric, its Android host here, with the
// backend stand-in on this machine; a tutor's session is saved as a login would save it, then the
// launcher opens as a user would and what the screen shows (the home's cards too) is printed.
// README: "Start the app".
package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.urls.AppConfig
import app.config.urls.baseUrl
import app.config.urls.selectedConfig
import app.utils.AppConstants
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.home
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class StartRunner {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        BackendServer(URI(AppConfig.selection.selectedConfig.baseUrl).port).start().use { backend ->
            val tutor = backend.addUser("Asha Rao", "asha@example.com", "919800000001", AppConstants.UserType.TUTOR.value)
            val login = Gson().fromJson(backend.login(tutor), UserLoginDetails::class.java)
            val first = Robolectric.buildActivity(launcher, launch).create().get() as BaseActivity
            first.baseViewModel.saveUserDetails(login)
            first.baseViewModel.saveTokens(login)
            backend.home.graph.add("withAuth", JsonParser.parseString(HOME).asJsonObject)

            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            // The home's calls run in the background and post their results to the main looper.
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end && backend.requests.count { it.path == "/cams/graph-api" } < 3) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            println("=== ${activity.javaClass.simpleName} ===")
            dump(activity.window.decorView)
        }
    }

    // The tutor's home as the backend holds it: two cards, and what their queries select from.
    private val HOME = """{"cards": [
        {"type": "TEXT_LIST", "cacheKey": "notices", "deeplink": null,
         "query": "{ withAuth(token: ${'$'}token) { textList(id: \"notices\") { title items { text } } } }"},
        {"type": "STATS", "cacheKey": "stats", "deeplink": null,
         "query": "{ withAuth(token: ${'$'}token) { stats { title value } } }"}],
      "textList": [{"id": "notices", "title": "Notices", "items": [{"text": "Fees are due on the 5th"}, {"text": "The new batch starts on Monday"}]}],
      "stats": {"title": "Students", "value": 42}}"""

    private fun dump(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i))
    }
}
