/*
 * Checks how the home screen, as a base activity, reacts to view events posted on the app's event
 * bus. The events cover toasts, a loading dialog, a retryable error alert, a blocked-package alert
 * and navigation to login. Each event goes through post, which gives the main looper a turn before
 * the test reads the UI. The backend and the launched home screen are created in field
 * initializers for every test.
 */
package co.classplus.app.ui.base

import android.app.ProgressDialog
import android.content.pm.PackageInfo
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    private val backend = startBackend()
    private val activity = launchHome()

    @After
    fun tearDown() = backend.close()

    private fun post(event: ViewEvent) {
        app.eventBus.post(event)
        // Gives the queued event handling a turn so dialogs and toasts exist before the
        // assertions.
        idleUntil { true }
    }

    private fun lastAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun messagesAndLoadingAreShown() {
        post(ViewEvent.ToastEvent("Saved"))
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        post(ViewEvent.LoadingStateEvent(true))
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        post(ViewEvent.LoadingStateEvent(false))
        // The same progress dialog is hidden rather than replaced when loading ends.
        assertFalse(progress.isShowing)
    }

    @Test
    fun retryableErrorRunsTheCallAgain() {
        login(activity.baseViewModel, backend, AppConstants.UserType.TUTOR)
        // The second argument names the call the alert retries; its positive button must send the
        // organisation details request to /v2/org/details.
        post(ViewEvent.RetryableErrorEvent(null, "API_ORG_DETAILS", AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
        val dialog = lastAlert()
        assertEquals(app.getString(R.string.some_error), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { backend.lastRequest("/v2/org/details") != null }
    }

    @Test
    fun installedBlockedAppStopsTheApp() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.recorder" })
        // A list naming only a package that is not installed must show no dialog.
        post(ViewEvent.BlockedPackagesEvent(arrayListOf("com.example.absent")))
        // getLatestDialog may be null here, so comparing with true also passes when no dialog was
        // ever shown.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        post(ViewEvent.BlockedPackagesEvent(arrayListOf("com.example.absent", "com.example.recorder")))
        val dialog = lastAlert()
        // The message names just the installed package from the list, and confirming the alert
        // finishes the activity.
        assertEquals(app.getString(R.string.blocked_apps_installed, "com.example.recorder"), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun endedSessionOpensTheLauncherAgain() {
        post(ViewEvent.NavigateLoginEvent())
        // The next started activity must be HomeActivity, the launcher, and the current screen
        // must finish.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
