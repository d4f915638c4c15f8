package app

import android.os.Looper
import app.config.urls.AppConfig
import app.config.urls.baseUrl
import app.config.urls.selectedConfig
import co.classplus.app.ClassplusApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.net.URI

/** The backend stand-in, started on the address that the app's selected environment names. */
fun startBackend(): BackendServer = BackendServer(URI(AppConfig.selection.selectedConfig.baseUrl).port).start()

val app: ClassplusApplication get() = RuntimeEnvironment.getApplication() as ClassplusApplication

/** Runs the main looper until [done] holds: background calls post their results to it. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
