/*
 * Checks that the application boots under Robolectric. The runtime application must be the same
 * object the static getInstance returns. The package's launcher intent must resolve to
 * HomeActivity. That activity, built and set up from the same intent, must show the app name
 * string in its title view.
 */
package co.classplus.app

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import co.alicia.hutmk.R
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndLauncherShowsItsScreen() {
        val app = RuntimeEnvironment.getApplication() as ClassplusApplication
        assertSame(app, ClassplusApplication.getInstance())
        // The !! fails the test with an exception when the package declares no launcher activity,
        // rather than letting a null flow into the next assertion.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        assertEquals(app.getString(R.string.app_name), activity.findViewById<TextView>(R.id.tv_app_name).text.toString())
    }
}
