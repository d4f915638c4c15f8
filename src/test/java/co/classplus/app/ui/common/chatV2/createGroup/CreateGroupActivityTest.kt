/*
 * Checks CreateGroupActivity, which gets recipient ids and names as extras and shows one removable
 * chip per recipient. The field initializers log in a tutor, add three students to the backend and
 * launch the screen, so each test starts with three chips. create types a group name and clicks
 * create. On success the screen finishes with RESULT_OK and the new conversation id; on failure it
 * shows an error toast and a retry alert.
 */
package co.classplus.app.ui.common.chatV2.createGroup

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants
import co.alicia.hutmk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CreateGroupActivityTest {

    private val backend = startBackend()
    private val tutorId = login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
    private val names = arrayListOf("Ravi", "Meena", "Kabir")
    /**
     * Ids keep the order of names, so the two extras pair index by index.
     */
    private val ids = ArrayList(names.map { backend.addUser(it, "$it@example.com", "919811111111", AppConstants.UserType.STUDENT.value) })
    private val screen = Robolectric.buildActivity(CreateGroupActivity::class.java, Intent(app, CreateGroupActivity::class.java)
        .putIntegerArrayListExtra(CreateGroupActivity.EXTRA_RECIPIENT_IDS, ArrayList(ids))
        .putStringArrayListExtra(CreateGroupActivity.EXTRA_RECIPIENT_NAMES, ArrayList(names))).setup().get()

    @After
    fun tearDown() = backend.close()

    /**
     * Reads the RecyclerView's attached child views in order; rows not laid out as children would
     * not be counted.
     */
    private fun chips() = screen.findViewById<RecyclerView>(R.id.rv_recipients).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun chipNames() = chips().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * distinct().single() throws unless every chip agrees, so this gives whether all remove
     * buttons are visible and fails if they differ.
     */
    private fun removable() = chips().map { it.findViewById<View>(R.id.iv_remove).visibility == View.VISIBLE }.distinct().single()

    private fun create(name: String) {
        screen.findViewById<EditText>(R.id.et_group_name).setText(name)
        screen.findViewById<View>(R.id.btn_create).performClick()
    }

    @Test
    fun aGroupIsCreatedOfThePickedRecipientsLessTheChipsRemoved() {
        assertEquals(names, chipNames())
        assertTrue(removable())
        // Removing the middle chip leaves the first and third recipients.
        chips()[1].findViewById<View>(R.id.iv_remove).performClick()
        idleUntil { chipNames() == listOf("Ravi", "Kabir") }

        create("Chemistry club")
        idleUntil { screen.isFinishing }
        val id = shadowOf(screen).resultIntent.getStringExtra(CreateGroupActivity.EXTRA_CONVERSATION_ID)!!
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val group = backend.chats.conversation(id)!!
        assertEquals("Chemistry club", group.name)
        // The conversation lists the creator first, then the remaining recipients in chip order.
        assertEquals(listOf(tutorId, ids[0], ids[2]), group.canReply.keys.toList())
        // The request body names the group and lists only the remaining recipients, without the
        // creator.
        assertEquals("""{"conversationType":2,"conversationName":"Chemistry club","participantList":[${ids[0]},${ids[2]}]}""",
            backend.lastRequest("/v2/chats/conversations/add")!!.body)
    }

    @Test
    fun chipsAreFixedWhileTheGroupIsCreatedAndAFailedCreateIsRetriedAsItWas() {
        val answer = CountDownLatch(1)
        // The route waits up to five seconds on the latch before answering 503, so the screen can
        // be inspected while the request is pending.
        backend.route("POST", Regex("/v2/chats/conversations/add")) { answer.await(5, TimeUnit.SECONDS); 503 to null }
        create("Chemistry club")
        // While the create is pending, the remove buttons are hidden.
        idleUntil { !removable() }
        answer.countDown()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        // After the failure, an error toast shows, the chips can be removed again, and the screen
        // stays open.
        assertEquals(app.getString(R.string.some_error), ShadowToast.getTextOfLatestToast())
        assertTrue(removable())
        assertFalse(screen.isFinishing)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { backend.requests.count { it.path == "/v2/chats/conversations/add" } == 2 }
        val (first, retried) = backend.requests.filter { it.path == "/v2/chats/conversations/add" }
        // The retried request must carry the same body as the first.
        assertEquals(first.body, retried.body)
    }
}
