/*
 * Checks the join made from SessionPreviewActivity by a logged-in student, against a backend
 * holding one live session owned by a tutor added directly. joinFromPreview sets the v3 flag and
 * launches the preview with title, entity name and role id 3. It then clicks join and returns the
 * join-status text once it is non-empty. With flag 0 the join goes to /v1/100ms/joinSession; with
 * flag 1 it goes to /v3/mm/session/join, and each call has its own body fields.
 */
package co.classplus.app.ui.antmedia.ui.session.activities

import android.content.Intent
import android.widget.TextView
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionPreviewActivityTest {

    private val backend = startBackend()
    private val tutor = backend.addUser("Ravi", "ravi@example.com", "919800000002", UserType.TUTOR.value)
    /**
     * A field initializer, so every test starts with a live session; a test may change its status
     * before joining.
     */
    private val session = backend.live.addSession("Algebra", tutor).apply { status = "live" }

    @After
    fun tearDown() = backend.close()

    private fun joinFromPreview(v3Flag: Int): String {
        login(launchHome().baseViewModel, backend, UserType.STUDENT)
        // Set after login and before the preview is built, so the preview reads the new flag.
        app.baseComponent.dataManager().setHmsV3Flag(v3Flag)
        val intent = Intent(app, SessionPreviewActivity::class.java).putExtra(LiveSessionActivity.EXTRA_TITLE, "Algebra")
            .putExtra(LiveSessionActivity.EXTRA_ENTITY_NAME, "Algebra").putExtra(SessionPreviewActivity.EXTRA_ROLE_ID, 3)
        val activity = Robolectric.buildActivity(SessionPreviewActivity::class.java, intent).setup().get()
        assertEquals("Algebra", activity.findViewById<TextView>(R.id.tv_room_name).text.toString())
        activity.findViewById<TextView>(R.id.btn_join).performClick()
        val status = activity.findViewById<TextView>(R.id.tv_join_status)
        // Waits for any text, success or refusal alike, so each caller decides what it must be.
        idleUntil { status.text.isNotEmpty() }
        return status.text.toString()
    }

    @Test
    fun joinsWithTheFirstCallByDefault() {
        assertEquals("Joined ${session.roomId} as student", joinFromPreview(0))
        val body = JsonParser.parseString(backend.lastRequest("/v1/100ms/joinSession")!!.body).asJsonObject
        assertEquals("Algebra", body.get("roomName").asString)
        // The v1 body carries the room name from the title and the organisation id.
        assertEquals(7, body.get("orgId").asInt)
    }

    @Test
    fun joinsWithTheV3CallWhenTheFlagSaysSo() {
        assertEquals("Joined ${session.roomId} as student", joinFromPreview(1))
        val body = JsonParser.parseString(backend.lastRequest("/v3/mm/session/join")!!.body).asJsonObject
        assertEquals("Algebra", body.get("entityName").asString)
        // The v3 body carries the entity name and the role id from the extras.
        assertEquals(3, body.get("roleId").asInt)
    }

    @Test
    fun aRefusedJoinShowsTheServersMessage() {
        // With the session ended, the v3 join is refused, and the preview shows the message the
        // server returned instead of the joined text.
        session.status = "ended"
        assertEquals("Session has ended", joinFromPreview(1))
    }
}
