package app

import android.os.Looper
import app.config.urls.AppConfig
import app.config.urls.baseUrl
import app.config.urls.selectedConfig
import app.ui.base.BaseViewModel
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.utils.AppConstants
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import org.robolectric.Robolectric
import co.classplus.app.ClassplusApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.net.URI

/** The backend stand-in, started on the address that the app's selected environment names. */
fun startBackend(): BackendServer = BackendServer(URI(AppConfig.selection.selectedConfig.baseUrl).port).start()

/**
 * The cast fails if the application Robolectric creates is not ClassplusApplication.
 */
val app: ClassplusApplication get() = RuntimeEnvironment.getApplication() as ClassplusApplication

/** Runs the main looper until [done] holds: background calls post their results to it. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    // The deadline is wall-clock time, because background threads run in real time while the main
    // looper is idled by hand.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the tasks already posted to the main looper. The condition is checked only after
        // each pass, so pending results are delivered before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The timeout is checked after done(), so a condition that becomes true on the last pass
        // still passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Gives background threads time to finish and post before the next pass.
        Thread.sleep(10)
    }
}

/** The events that the view models post on the app's event bus, from now on. */
fun recordEvents(): MutableList<ViewEvent> {
    // Synchronized because the subscriber may add events from another thread while the test reads
    // the list.
    val events = java.util.Collections.synchronizedList(mutableListOf<ViewEvent>())
    // Items on the bus that are not ViewEvent are ignored.
    app.eventBus.toObservable().subscribe { if (it is ViewEvent) events.add(it) }
    return events
}

/** Saves a session as a login would, through BaseViewModel, for a new user of that type. */
fun login(vm: BaseViewModel, backend: BackendServer, type: AppConstants.UserType): Int {
    // Every call adds a user with these same name, email and phone, and returns the new id.
    val userId = backend.addUser("Asha Rao", "asha@example.com", "919800000001", type.value)
    val details = Gson().fromJson(backend.login(userId), UserLoginDetails::class.java)
    // Stores the details and tokens from the backend's login reply, as a real login would, so
    // later calls are authorised.
    vm.saveUserDetails(details)
    vm.saveTokens(details)
    return userId
}

/**
 * setup() takes the activity through create, start and resume, so it is visible before it is
 * returned.
 */
fun launchHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

/** Saves a session of a new user of [type], as a login from the launcher would; returns the user's id. */
fun loginAs(backend: BackendServer, type: AppConstants.UserType): Int =
    login(Robolectric.buildActivity(HomeActivity::class.java).create().get().baseViewModel, backend, type)
