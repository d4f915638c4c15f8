/*
 * Runs LiveSessionActivity under Robolectric against a backend for each test and HMSSDK rooms.
 * Other participants are simulated by Peer objects that join the session's room. Each test first
 * calls student() or tutor(), which log in, create a backend session, optionally seed its metadata
 * "values", and open the activity. Peers record the metadata changes and messages they receive,
 * and because these arrive asynchronously, assertions poll with idleUntil. Changes the tutor makes
 * to the session are read back from the backend session's metadata through stored. tearDown
 * destroys the activity, ends every session's room, then closes the backend.
 */
package app.live.room.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.app
import app.idleUntil
import app.launchHome
import app.live.session.chat.ChatSessionHolder
import app.live.session.sdk.MessageSender
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import live.hms.video.error.HMSException
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LiveRoutes
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LiveClassPanelsTest {

    /**
     * Built with each test instance, so no test shares a backend with another.
     */
    private val backend = startBackend()
    /**
     * Null until open runs, so tearDown skips the lifecycle calls in a test that never opened the
     * activity.
     */
    private var controller: ActivityController<LiveSessionActivity>? = null
    private val dataManager get() = app.baseComponent.dataManager()
    /**
     * Set by open; the view helpers below fail if they are used before it runs.
     */
    private lateinit var activity: LiveSessionActivity

    /** Another peer in the session's room, as the live-video service shows it. */
    private class Peer(roomId: String, val id: String, role: String) : HMSUpdateListener {
        val sdk = HMSSDK()
        /**
         * Callbacks append to these while the test reads them, so the lists must allow reads
         * during writes.
         */
        val metadata = CopyOnWriteArrayList<String>()
        val messages = CopyOnWriteArrayList<HMSMessage>()

        init {
            sdk.join(roomId, id, "Peer $id", role, this)
        }

        override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
            // Metadata changes of other peers only, such as the app's hand-raise status or the
            // chat values, are kept; the peer's own changes are skipped.
            if (type == HMSPeerUpdate.METADATA_CHANGED && peer.peerId != id) metadata.add(peer.metadata)
        }

        override fun onMessageReceived(message: HMSMessage) {
            messages.add(message)
        }

        override fun onRoomEnded() = Unit

        /**
         * Sends the same JSON Messages shape the app uses, with the sender name "Peer <id>", as a
         * broadcast of type TYPE_CHAT.
         */
        fun say(text: String) = sdk.sendBroadcastMessage(Gson().toJson(Messages("Peer $id", text, "10:00 AM", 0, id, false)), ChatSessionHolder.TYPE_CHAT)

        /**
         * The result is ignored; tests wait on the visible effect of the change instead.
         */
        fun setMetadata(json: String) = sdk.changeMetadata(json, object : HMSActionResultListener {
            override fun onError(error: HMSException) = Unit
            override fun onSuccess() = Unit
        })

        /**
         * Only TYPE_CHAT messages are decoded, so hand-raise direct messages are left out.
         */
        fun chats() = messages.filter { it.type == ChatSessionHolder.TYPE_CHAT }.map { Gson().fromJson(it.message, Messages::class.java) }
    }

    @After
    fun tearDown() {
        // Safe calls make this a no-op when no activity was opened.
        controller?.pause()?.stop()?.destroy()
        backend.live.sessions.values.forEach { HMSSDK.endRoom(it.roomId) }
        backend.close()
    }

    /**
     * Logs in through a HomeActivity's view model and returns the new user's id.
     */
    private fun loginAs(type: UserType) = login(launchHome().baseViewModel, backend, type)

    /** A student (this user) in a live session, and the session's tutor in its room. */
    private fun student(values: String? = null, introShown: Boolean = true): Pair<Peer, LiveRoutes.LiveSession> {
        val tutorId = backend.addUser("Ravi", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        loginAs(UserType.STUDENT)
        // introShown=false brings up the first-chat intro in place of the message panel.
        dataManager.setChatIntroShown(introShown)
        val session = backend.live.addSession("Algebra", tutorId).apply { status = "live" }
        // values is wrapped as {"values": ...}, the same shape that stored reads back.
        values?.let { session.metadata = JsonParser.parseString("""{"values":$it}""").asJsonObject }
        val tutor = Peer(session.roomId, tutorId.toString(), "host")
        open(session)
        return tutor to session
    }

    /**
     * The logged-in user is the session's tutor. isHms=false opens the chat path that has no
     * message options.
     */
    private fun tutor(values: String? = null, isHms: Boolean = true): LiveRoutes.LiveSession {
        val session = backend.live.addSession("Algebra", loginAs(UserType.TUTOR))
        values?.let { session.metadata = JsonParser.parseString("""{"values":$it}""").asJsonObject }
        open(session, isHms)
        return session
    }

    private fun open(session: LiveRoutes.LiveSession, isHms: Boolean = true) {
        val intent = Intent(app, LiveSessionActivity::class.java).putExtra(LiveSessionActivity.EXTRA_IS_HMS, isHms)
            .putExtra(LiveSessionActivity.EXTRA_SESSION_ID, session.id).putExtra(LiveSessionActivity.EXTRA_TITLE, session.title)
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
        activity = controller!!.get()
        // setup() may return before the fragments have views, so open waits until the people
        // panel's view exists before tests look up views.
        idleUntil { activity.supportFragmentManager.findFragmentByTag(LiveSessionActivity.PEOPLE_PANEL)?.view != null }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun shown(id: Int) = view<View>(id).isShown
    private fun click(id: Int) {
        view<View>(id).performClick()
        idleUntil { true }
    }

    private fun type(text: String) = view<EditText>(R.id.et_emoji).setText(text)

    private fun send(text: String) {
        type(text)
        click(R.id.ib_send)
    }

    /**
     * Only the RecyclerView's attached children are returned, so rows scrolled off screen are not
     * in the list.
     */
    private fun rows(id: Int): List<View> {
        val list = view<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun chatLines() = rows(R.id.rv_chat).map { it.findViewById<TextView>(R.id.tv_message).text.toString() }

    private fun people() = rows(R.id.rv_participants).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * The first row with that name; throws NoSuchElementException when none matches.
     */
    private fun row(id: Int, name: String) = rows(id).first { it.findViewById<TextView>(R.id.tv_name).text == name }

    /**
     * Expects the latest dialog to be the message-options list; in these tests, item 0 pins and
     * item 1 blocks the sender.
     */
    private fun pickOption(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, 0)
        idleUntil { true }
    }

    /**
     * The !! throws while the session has no metadata, so callers wait for metadata first.
     */
    private fun stored(session: LiveRoutes.LiveSession): JsonObject = session.metadata!!.getAsJsonObject("values")

    private fun drawableOf(id: Int) = shadowOf(view<ImageButton>(id).drawable).createdFromResId

    @Test
    fun chatFollowsTheNewestMessageAndCountsUnreadOnesWhenScrolledUp() {
        val (tutor, _) = student()
        tutor.say("Welcome")
        tutor.say("Open page 12")
        idleUntil { chatLines() == listOf("Welcome", "Open page 12") }
        assertTrue(shown(R.id.rv_chat))
        assertFalse(shown(R.id.ll_live_class_empty))
        repeat(20) { tutor.say("Line $it") }
        // 2 + 20 = 22 messages in the shared chat holder.
        idleUntil { ChatSessionHolder.getInstance().getMessages().size == 22 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = view<RecyclerView>(R.id.rv_chat)
        // The list must have followed the newest message, index 21 of 22.
        assertEquals(21, (list.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
        list.smoothScrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Scrolled up, the list shows the button that jumps to new chats.
        assertTrue(shown(R.id.new_chats_button))
        tutor.say("Are you there?")
        idleUntil { text(R.id.unread_count) == "1" }
        repeat(99) { tutor.say("More $it") }
        // After 1 + 99 = 100 unread messages, the count is capped as "99+".
        idleUntil { text(R.id.unread_count) == "99+" }
        click(R.id.new_chats_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // 2 + 20 + 1 + 99 = 122 messages, so the newest is index 121, where the button scrolls.
        assertEquals(121, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
    }

    @Test
    fun studentSendsToTheWholeRoomUntilTheTutorMakesTheChatPrivate() {
        val (tutor, session) = student()
        val classmate = Peer(session.roomId, "901", "student")
        // The spaces are trimmed and, before private chat, the message reaches both the classmate
        // and the tutor.
        send("  Hello class  ")
        idleUntil { classmate.chats().isNotEmpty() && tutor.chats().isNotEmpty() }
        val sent = classmate.chats().single()
        assertEquals("Hello class", sent.text)
        // The sender name is the name of the user that login created.
        assertEquals("Asha Rao", sent.senderName)
        assertEquals("", text(R.id.et_emoji))
        idleUntil { chatLines() == listOf("Hello class") }
        tutor.setMetadata("""{"values":{"chat":true,"privateChatStatus":"PRIVATE_CHAT_ENABLED"}}""")
        idleUntil { shown(R.id.container_private_chat_label) }
        assertEquals(app.getString(R.string.private_chat_label_text_for_student), text(R.id.private_chat_text))
        send("Only for you")
        idleUntil { tutor.chats().size == 2 }
        // With private chat on, the student's second message reaches the tutor but not the
        // classmate.
        assertEquals(1, classmate.chats().size)
        // A blank message is not sent: the tutor's count stays at 2.
        send("   ")
        assertEquals(2, tutor.chats().size)
    }

    @Test
    fun draftIsKeptWhenTheChatViewIsRecreated() {
        student()
        type("Half a question")
        val chat = activity.supportFragmentManager.findFragmentByTag(LiveSessionActivity.CHAT_PANEL)!!
        // Detaching and attaching destroys and rebuilds the chat fragment's view while the
        // fragment lives on, and the draft must survive that.
        activity.supportFragmentManager.beginTransaction().detach(chat).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(chat).commitNow()
        idleUntil { true }
        assertEquals("Half a question", text(R.id.et_emoji))
    }

    @Test
    fun draftIsDroppedWhenTheChatIsClosedForGood() {
        val (_, session) = student()
        type("Half a question")
        // Destroying the activity and opening the session again must start with an empty input.
        controller!!.pause().stop().destroy()
        open(session)
        assertEquals("", text(R.id.et_emoji))
    }

    @Test
    fun emojiButtonFirstExpandsAStudentsChatThenTogglesTheEmojiKeyboard() {
        student()
        click(R.id.ib_emoji)
        // The first tap expands a student's chat and hides the header rather than opening emojis.
        assertTrue(activity.viewModel.isChatExpanded())
        assertFalse(shown(R.id.cl_header))
        assertEquals(R.drawable.ic_liveclass_emoji_keyboard, drawableOf(R.id.ib_emoji))
        click(R.id.ib_emoji)
        assertEquals(R.drawable.ic_keyboard, drawableOf(R.id.ib_emoji))
    }

    @Test
    fun tutorPinsAMessageThatStudentsSeeAndUnpinsIt() {
        val session = tutor()
        val student = Peer(session.roomId, "900", "student")
        // A long message, so the pinned text can be truncated and expanded with Read more.
        student.say("What is a prime number? A number with exactly two divisors: one and itself. Is 1 prime then?")
        idleUntil { chatLines().size == 1 }
        // Tapping a chat row opens the options dialog for the tutor.
        rows(R.id.rv_chat)[0].performClick()
        pickOption(0)
        idleUntil { shown(R.id.container_pinned_chats) && session.metadata != null }
        assertTrue(text(R.id.pinned_chat_text).startsWith("What is a prime number?"))
        // The pin records its time in the 12-hour hh:mm AM/PM form.
        assertTrue(text(R.id.tv_time_stamp).matches(Regex("\\d\\d:\\d\\d [AP]M")))
        assertTrue(stored(session).getAsJsonObject("pinnedChat").get("pinnedChatMessage").asString.startsWith("What is"))
        // Students learn of the pin through the tutor's metadata, which also carries "chat":true.
        idleUntil { student.metadata.any { it.contains("pinnedChatMessage") && it.contains("\"chat\":true") } }
        click(R.id.read_more)
        // Read more lets the pinned text grow to 4 lines; tapping again returns it to 1.
        assertEquals(4, view<TextView>(R.id.pinned_chat_text).maxLines)
        assertEquals("Read less", text(R.id.read_more))
        click(R.id.read_more)
        assertEquals(1, view<TextView>(R.id.pinned_chat_text).maxLines)
        click(R.id.ic_close_pinned_message)
        assertFalse(shown(R.id.container_pinned_chats))
        // Unpinning clears pinnedChatMessage to an empty string rather than removing it.
        idleUntil { stored(session).getAsJsonObject("pinnedChat").get("pinnedChatMessage").asString.isEmpty() }
    }

    @Test
    fun studentSeesTheTutorsPinWithItsTime() {
        // The pin comes from seeded metadata, so a student sees it from the start, with its stored
        // time and without the close icon the tutor gets.
        student("""{"chat":true,"pinnedChat":{"pinnedChatMessage":"Test on Friday","timeStamp":"04:30 PM"}}""")
        idleUntil { shown(R.id.container_pinned_chats) }
        assertEquals("Test on Friday", text(R.id.pinned_chat_text))
        assertEquals("04:30 PM", text(R.id.tv_time_stamp))
        assertFalse(shown(R.id.ic_close_pinned_message))
    }

    @Test
    fun tutorsPrivateChatStateShowsItsLabel() {
        val session = tutor("""{"chat":true,"privateChatStatus":"PRIVATE_CHAT_ENABLED"}""")
        idleUntil { shown(R.id.container_private_chat_label) }
        assertEquals(app.getString(R.string.private_chat_label_text_for_tutor), text(R.id.private_chat_text))
        assertTrue(shown(R.id.container_tutor_chat_label))
        // Seeded private chat also turns on the view model's flag and the tutor's own label.
        assertTrue(activity.viewModel.isPrivateChatOn)
        val student = Peer(session.roomId, "900", "student")
        send("Only students see this")
        // Private chat does not stop the tutor's messages from reaching students.
        idleUntil { student.chats().size == 1 }
    }

    @Test
    fun antMediaChatReachesTheRoomWithoutMessageOptions() {
        val session = tutor(isHms = false)
        val student = Peer(session.roomId, "900", "student")
        // Even with isHms=false, chat travels through the room and reaches an HMSSDK peer.
        send("Hello")
        idleUntil { student.chats().map { it.text } == listOf("Hello") }
        student.say("Hi")
        idleUntil { chatLines() == listOf("Hello", "Hi") }
        rows(R.id.rv_chat)[1].performClick()
        // No dialog has been shown in this test, so tapping a message opens no options.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun studentsChatLocksWhenTheTutorTurnsItOffOrBlocksThem() {
        val (tutor, _) = student("""{"chat":true}""")
        assertTrue(shown(R.id.message_panel))
        // Chat off hides the input panel, shows the blocked panel with the chat_disabled text and
        // disables send.
        tutor.setMetadata("""{"values":{"chat":false}}""")
        idleUntil { shown(R.id.blocked_panel) }
        assertEquals(app.getString(R.string.chat_disabled), text(R.id.blocked_notification_text))
        assertFalse(shown(R.id.message_panel))
        assertFalse(view<View>(R.id.ib_send).isEnabled)
        tutor.setMetadata("""{"values":{"chat":true}}""")
        idleUntil { shown(R.id.message_panel) && view<View>(R.id.ib_send).isEnabled }
        assertFalse(shown(R.id.blocked_panel))
        val me = dataManager.getUserId().toString()
        // Blocking is by user id as a string inside blockedUserIds, even while chat stays on.
        tutor.setMetadata("""{"values":{"chat":true,"blockedUserIds":["$me"]}}""")
        idleUntil { shown(R.id.blocked_panel) && !shown(R.id.message_panel) }
    }

    @Test
    fun disabledInputTellsWhy() {
        val (tutor, _) = student("""{"chat":true}""")
        tutor.setMetadata("""{"values":{"chat":false}}""")
        idleUntil { !view<View>(R.id.ib_send).isEnabled }
        // Tapping the disabled input shows a toast with the reason.
        click(R.id.et_emoji)
        assertEquals(app.getString(R.string.chat_disabled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun studentRaisesAHandFromTheChatAndTheTutorAcceptsIt() {
        // "hr":true enables hand raise; once the chat is expanded, the hand-raise button takes the
        // place of send.
        val (tutor, _) = student("""{"chat":true,"hr":true}""")
        click(R.id.ib_emoji)
        assertTrue(shown(R.id.ib_hand_raise))
        assertFalse(shown(R.id.ib_send))
        click(R.id.ib_hand_raise)
        // The request travels through this user's metadata as the HR_REQ status.
        idleUntil { tutor.metadata.any { it.contains("HR_REQ") } }
        assertEquals("HR_REQ", text(R.id.tv_hand_raise))
        // While a request is pending, the button has no background.
        assertNull(view<View>(R.id.ib_hand_raise).background)
        // From the tutor's side, the only remote peer is this app's user.
        val me = tutor.sdk.getRemotePeers().single()
        // The tutor accepts with a direct message of the hand-raise type, and the app's status
        // becomes HR_ACC.
        tutor.sdk.sendDirectMessage("HR_ACC", MessageSender.TYPE_HAND_RAISE, me)
        idleUntil { text(R.id.tv_hand_raise) == "HR_ACC" }
        assertEquals(R.drawable.ic_new_hand_raise_cancel, drawableOf(R.id.ib_hand_raise))
        click(R.id.ib_hand_raise)
        // Tapping again after acceptance withdraws, published as HR_REQ_ACC_WITHDRAW.
        idleUntil { tutor.metadata.last().contains("HR_REQ_ACC_WITHDRAW") }
    }

    @Test
    fun firstChatShowsTheIntroUntilGotIt() {
        student(introShown = false)
        assertTrue(shown(R.id.ll_live_class_first_empty_case))
        assertFalse(shown(R.id.message_panel))
        click(R.id.got_it)
        assertTrue(shown(R.id.message_panel))
        assertTrue(shown(R.id.ll_live_class_empty))
        // Got it hides the intro, shows the empty chat state and saves the flag, so the intro is
        // not shown again.
        assertTrue(dataManager.isChatIntroShown())
    }

    @Test
    fun studentExpandsAndClosesTheChat() {
        student()
        view<View>(R.id.et_emoji).let {
            // A tap on the input is built from a down event and an up event at the same point, 50
            // ms apart.
            val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0)
            val up = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0)
            it.dispatchTouchEvent(down)
            it.dispatchTouchEvent(up)
        }
        idleUntil { activity.viewModel.isChatExpanded() }
        assertFalse(shown(R.id.cl_header))
        // In the expanded chat, the send button is 48dp tall, converted to pixels with the screen
        // density.
        assertEquals(view<View>(R.id.ib_send).layoutParams.height, app.resources.displayMetrics.density.let { (48 * it).toInt() })
        click(R.id.close_chat_button)
        assertFalse(activity.viewModel.isChatExpanded())
        assertFalse(shown(R.id.chat_container))
    }

    @Test
    fun tutorBlocksAMessagesSender() {
        val session = tutor()
        val student = Peer(session.roomId, "900", "student")
        student.say("spam")
        idleUntil { chatLines().size == 1 }
        rows(R.id.rv_chat)[0].performClick()
        // Option 1 blocks the message's sender: the sender's id lands in blockedUserIds and the
        // row's sender label gains "(blocked)".
        pickOption(1)
        idleUntil { session.metadata != null }
        assertEquals(listOf("900"), stored(session).getAsJsonArray("blockedUserIds").map { it.asString })
        idleUntil { rows(R.id.rv_chat)[0].findViewById<TextView>(R.id.tv_sender).text == "Peer 900 (blocked)" }
    }

    @Test
    fun peopleListIsSearchedAndCounted() {
        val session = tutor()
        // With no one else in the room, the empty layout shows.
        idleUntil { shown(R.id.live_class_empty_chat_layout) }
        Peer(session.roomId, "900", "student")
        Peer(session.roomId, "901", "student")
        idleUntil { people() == listOf("Peer 900", "Peer 901") }
        assertEquals("People (2)", text(R.id.tv_people_count))
        assertFalse(shown(R.id.live_class_empty_chat_layout))
        // Search matches part of a display name, so "901" keeps only "Peer 901".
        view<EditText>(R.id.et_search).setText("901")
        idleUntil { people() == listOf("Peer 901") }
        assertTrue(shown(R.id.iv_clear_search_text))
        view<EditText>(R.id.et_search).setText("zz")
        idleUntil { shown(R.id.ll_no_search_result) }
        // No matches shows a message that quotes the search text.
        assertEquals("No one in the class matches “zz”", text(R.id.no_search_result_desc))
        click(R.id.iv_clear_search_text)
        idleUntil { people().size == 2 }
        assertFalse(shown(R.id.ll_no_search_result))
        // Clearing the shared participant list, then tapping refresh, must reload the people from
        // the room.
        ChatSessionHolder.getInstance().getParticipants().clear()
        click(R.id.iv_refresh)
        idleUntil { people() == listOf("Peer 900", "Peer 901") }
    }

    @Test
    fun searchStaysAppliedWhenPeopleJoin() {
        val session = tutor()
        Peer(session.roomId, "900", "student")
        idleUntil { people() == listOf("Peer 900") }
        view<EditText>(R.id.et_search).setText("901")
        idleUntil { shown(R.id.ll_no_search_result) }
        Peer(session.roomId, "901", "student")
        Peer(session.roomId, "902", "student")
        // The count covers everyone in the room while the list keeps the search applied, showing
        // only the newly joined match.
        idleUntil { text(R.id.tv_people_count) == "People (3)" }
        assertEquals(listOf("Peer 901"), people())
        assertFalse(shown(R.id.ll_no_search_result))
    }

    @Test
    fun studentsPeopleCountLeavesOutTheTutor() {
        val (_, session) = student()
        Peer(session.roomId, "901", "student")
        idleUntil { people().size == 2 }
        // Two rows (the tutor and the classmate) but a count of 1, because a student's count
        // leaves out the host; students also get no block button.
        assertEquals("People (1)", text(R.id.tv_people_count))
        assertTrue(row(R.id.rv_participants, "Peer 901").findViewById<View>(R.id.btn_block).visibility == View.GONE)
    }

    @Test
    fun tutorBlocksAndUnblocksFromThePeopleList() {
        val session = tutor()
        Peer(session.roomId, "900", "student")
        idleUntil { people().size == 1 }
        row(R.id.rv_participants, "Peer 900").findViewById<View>(R.id.btn_block).performClick()
        // Blocking stores the id and turns the row's button into Unblock.
        idleUntil { session.metadata != null && row(R.id.rv_participants, "Peer 900").findViewById<TextView>(R.id.btn_block).text == "Unblock" }
        assertEquals(listOf("900"), stored(session).getAsJsonArray("blockedUserIds").map { it.asString })
        row(R.id.rv_participants, "Peer 900").findViewById<View>(R.id.btn_block).performClick()
        // Unblocking leaves an empty blockedUserIds array rather than removing the key.
        idleUntil { stored(session).getAsJsonArray("blockedUserIds").size() == 0 }
        assertEquals("Block", row(R.id.rv_participants, "Peer 900").findViewById<TextView>(R.id.btn_block).text.toString())
    }

    @Test
    fun tutorAcceptsOneRaisedHandAtATime() {
        val session = tutor()
        val first = Peer(session.roomId, "900", "student")
        val second = Peer(session.roomId, "901", "student")
        // Students raise hands through their own metadata, which the tutor's people list reads.
        first.setMetadata("""{"handraiseStatus":"HR_REQ","platform":"android"}""")
        second.setMetadata("""{"handraiseStatus":"HR_REQ","platform":"android"}""")
        fun accept(name: String) = row(R.id.rv_participants, name).findViewById<View>(R.id.btn_accept)
        idleUntil { people().size == 2 && accept("Peer 900").isShown && accept("Peer 901").isShown }
        accept("Peer 900").performClick()
        idleUntil { first.messages.any { it.type == MessageSender.TYPE_HAND_RAISE } }
        // Accepting sends the student a hand-raise direct message whose text is HR_ACC.
        assertEquals("HR_ACC", first.messages.last().message)
        accept("Peer 901").performClick()
        // While one hand is accepted, accepting another shows a toast and sends nothing.
        assertEquals(app.getString(R.string.live_one_hand_at_a_time), ShadowToast.getTextOfLatestToast())
        assertTrue(second.messages.none { it.type == MessageSender.TYPE_HAND_RAISE })
        first.setMetadata("""{"handraiseStatus":"HR_REQ_ACC_WITHDRAW","platform":"android"}""")
        // The first student's withdrawal frees the slot, so the second can be accepted.
        idleUntil { activity.viewModel.isHandRaiseLimitAvailable() }
        accept("Peer 901").performClick()
        idleUntil { second.messages.any { it.message == "HR_ACC" } }
    }

    @Test
    fun messageSentAfterTheRoomEndedGoesNowhere() {
        val (tutor, session) = student()
        HMSSDK.endRoom(session.roomId)
        // Ending the room from the SDK makes the activity show its ended status.
        idleUntil { text(R.id.tv_status) == "Session ended" }
        send("Anyone?")
        // After the room ends, sending still clears the input, but nothing reaches the tutor or
        // appears in the chat.
        assertEquals("", text(R.id.et_emoji))
        assertTrue(tutor.chats().isEmpty())
        assertTrue(chatLines().isEmpty())
    }
}
