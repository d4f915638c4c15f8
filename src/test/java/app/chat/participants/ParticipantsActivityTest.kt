/*
 * Drives a group chat's participants screen against a local backend and checks both the rows shown
 * and the requests that reach the backend. JUnit builds a fresh instance for each test. Each test
 * therefore starts its own backend, logs in a tutor, and creates a group of that tutor and 25
 * students before its body runs.
 */
package app.chat.participants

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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ParticipantsActivityTest {

    /**
     * Property order matters here: the backend must be running before the login, user and group
     * calls below reach it.
     */
    private val backend = startBackend()
    private val tutorId = login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
    /**
     * The students are named Student 01 to Student 25. Together with the logged-in tutor the group
     * has 26 participants, which is why the list shows 20 rows and then 26.
     */
    private val students = (1..25).map { backend.addUser("Student %02d".format(it), "s$it@example.com", "91980000%04d".format(it), AppConstants.UserType.STUDENT.value) }
    private val group = backend.chats.create(tutorId, 2, "Physics doubts", students)
    private val path = "/v2/chats/participants/get"

    @After
    fun tearDown() = backend.close()

    private fun open(): ParticipantsActivity {
        val intent = Intent(app, ParticipantsActivity::class.java)
            .putExtra(ParticipantsActivity.EXTRA_CONVERSATION_ID, group.id)
            .putExtra(ParticipantsActivity.EXTRA_CONVERSATION_NAME, group.name)
        return Robolectric.buildActivity(ParticipantsActivity::class.java, intent).setup().get()
    }

    private fun ParticipantsActivity.list() = findViewById<RecyclerView>(R.id.rv_participants)

    private fun ParticipantsActivity.rows() = list().adapter!!.itemCount

    /**
     * Searches only the children the RecyclerView has laid out. first throws if no such row
     * exists, so the bare calls below act as assertions.
     */
    private fun ParticipantsActivity.row(name: String): View = (0 until list().childCount).map { list().getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_participant_name).text == name }

    private fun ParticipantsActivity.openedWithFirstPage() = apply { idleUntil { rows() == 20 } }

    private fun loads() = backend.requests.filter { it.path == path }

    @Test
    fun participantsAreListedAPageOf20AtATimeAndSearched() {
        val screen = open().openedWithFirstPage()
        assertEquals("Physics doubts", screen.findViewById<TextView>(R.id.tv_group_name).text.toString())
        assertEquals(mapOf("_conversationId" to group.id, "search" to "", "limit" to "20", "offset" to "0"), loads().single().query)
        screen.row("Asha Rao")

        // Showing position 19, the last row of the first page, makes the screen request offset 20,
        // which brings the remaining 6 participants.
        screen.list().scrollToPosition(19)
        idleUntil { screen.rows() == 26 }
        assertEquals("20", loads().last().query["offset"])
        // The short last page ends the paging: reaching the end again asks for nothing.
        screen.list().scrollToPosition(25)
        // The sleep gives any request started in the background time to reach the backend before
        // the count is checked. The second idle then runs whatever that request posted.
        idleUntil { true }
        Thread.sleep(200)
        idleUntil { true }
        assertEquals(2, loads().size)

        // Matching ignores case: "student 1" matches Student 10 to Student 19, which is ten rows,
        // but not Student 01. The new search starts again at offset 0.
        screen.findViewById<EditText>(R.id.et_search).setText("student 1")
        idleUntil { screen.rows() == 10 }
        assertEquals(mapOf("_conversationId" to group.id, "search" to "student 1", "limit" to "20", "offset" to "0"), loads().last().query)
        screen.row("Student 10")
    }

    @Test
    fun removingAParticipantTakesThemOutOfTheGroup() {
        val screen = open().openedWithFirstPage()
        screen.row("Student 02").findViewById<View>(R.id.btn_remove).performClick()
        // The reload is counted when it reaches the backend; its rows arrive later.
        idleUntil { loads().size == 2 && screen.rows() == 20 && (0 until screen.list().childCount).none { screen.list().getChildAt(it).findViewById<TextView>(R.id.tv_participant_name).text == "Student 02" } }
        assertEquals(app.getString(R.string.participant_removed), ShadowToast.getTextOfLatestToast())
        assertFalse(students[1] in group.canReply)
        assertEquals("""{"_conversationId":"${group.id}","participantIdList":[${students[1]}],"action":0}""", backend.lastRequest("/v2/chats/participants/update")!!.body)
    }

    @Test
    fun repliesAreSwitchedOffAndOnAgain() {
        val screen = open().openedWithFirstPage()
        screen.row("Student 03").findViewById<View>(R.id.cb_can_reply).performClick()
        // Each switch reloads the list, so the count of loads grows by one per click: two after
        // turning replies off, three after turning them on.
        idleUntil { loads().size == 2 && screen.rows() == 20 }
        assertEquals(app.getString(R.string.replies_are_turned_off), ShadowToast.getTextOfLatestToast())
        assertEquals(0, group.canReply[students[2]])
        assertEquals("""{"_conversationId":"${group.id}","participantId":${students[2]},"canReply":0}""", backend.lastRequest("/v2/chats/permissions/update")!!.body)

        screen.row("Student 03").findViewById<View>(R.id.cb_can_reply).performClick()
        idleUntil { loads().size == 3 && screen.rows() == 20 }
        assertEquals(app.getString(R.string.replies_are_turned_on), ShadowToast.getTextOfLatestToast())
        assertEquals(1, group.canReply[students[2]])
    }

    @Test
    fun theGroupIsRenamed() {
        val screen = open().openedWithFirstPage()
        screen.findViewById<EditText>(R.id.et_group_name).setText("Physics, batch A")
        screen.findViewById<View>(R.id.btn_rename).performClick()
        idleUntil { screen.findViewById<TextView>(R.id.tv_group_name).text == "Physics, batch A" }
        assertEquals("Physics, batch A", group.name)
    }

    @Test
    fun aRenameTheServerRejectsShowsItsMessageAndKeepsTheName() {
        val screen = open().openedWithFirstPage()
        // The rename is sent without typing a name. The screen shows the backend's error as a
        // toast, and both the header and the stored name stay as they were.
        screen.findViewById<View>(R.id.btn_rename).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "conversationName is required" }
        assertEquals("Physics doubts", screen.findViewById<TextView>(R.id.tv_group_name).text.toString())
        assertEquals("Physics doubts", group.name)
    }

    @Test
    fun aFailedSearchIsRetriedFromTheErrorDialogAndReplacesTheList() {
        val screen = open().openedWithFirstPage()
        backend.close()
        screen.findViewById<EditText>(R.id.et_search).setText("student 1")
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast())

        backend.start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen.rows() != 20 }
        assertEquals(mapOf("_conversationId" to group.id, "search" to "student 1", "limit" to "20", "offset" to "0"), loads().last().query)
        assertEquals(10, screen.rows())
    }
}
