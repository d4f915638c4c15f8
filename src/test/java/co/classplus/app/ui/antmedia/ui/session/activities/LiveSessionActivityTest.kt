/*
 * Drives LiveSessionActivity end to end against a fake backend and against in-process peers of the
 * live-video SDK. Each test logs in through the home screen as a tutor or a student and has the
 * backend create a session. It then launches the activity with the session id and title plus any
 * extras. After that it waits with idleUntil for view text, backend records or peer state to
 * change. The nested Peer joins the same room as a second participant and records the metadata
 * changes and messages it sees, so tests can check what the activity sent to the room. The
 * controller field keeps the launched activity so tearDown can close it before the rooms are ended
 * and the backend is closed.
 */
package co.classplus.app.ui.antmedia.ui.session.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.app
import app.idleUntil
import app.launchHome
import app.live.events.ChatDisabledEvent
import app.live.events.TimerTickEvent
import app.live.session.chat.ChatSessionHolder
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.data.model.antmedia.Messages
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import server.LiveRoutes
import server.PurchaseRoutes
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LiveSessionActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own backend;
     * tearDown closes it.
     */
    private val backend = startBackend()
    /**
     * Set by launch and read by tearDown; it is null when nothing was launched or when a test
     * destroyed the activity itself and cleared it.
     */
    private var controller: ActivityController<LiveSessionActivity>? = null
    /**
     * A getter, not a stored value, so each use asks the app's base component again for its data
     * manager.
     */
    private val dataManager get() = app.baseComponent.dataManager()

    /** Another peer in the session's room, as the live-video service shows it. */
    private class Peer(roomId: String, id: String, role: String) : HMSUpdateListener {
        // Each Peer has its own SDK instance, separate from the one the activity under test uses.
        val sdk = HMSSDK()
        // Copy-on-write lists let the test read these while listener callbacks append to them,
        // without a ConcurrentModificationException.
        val metadata = CopyOnWriteArrayList<String>()
        val messages = CopyOnWriteArrayList<HMSMessage>()
        // Set once the room reports its end and never reset.
        var ended = false

        init {
            // Joining in init means constructing a Peer is enough to enter the room. This object
            // is passed as the listener, so the callbacks below record what the room reports. The
            // display name is built from the given id.
            sdk.join(roomId, id, "Peer $id", role, this)
        }

        override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
            // Only metadata changes of other peers are kept: a change whose peer id equals this
            // peer's own local id is skipped, so the list holds what the activity's user sent.
            if (type == HMSPeerUpdate.METADATA_CHANGED && peer.peerId != sdk.getLocalPeer()?.peerId) metadata.add(peer.metadata)
        }

        override fun onMessageReceived(message: HMSMessage) {
            messages.add(message)
        }

        override fun onRoomEnded() {
            ended = true
        }
    }

    @After
    fun tearDown() {
        // The ?. chain does nothing when controller is null, so tests that never launched or
        // already destroyed the activity reach the room cleanup directly.
        controller?.pause()?.stop()?.destroy()
        // Ends the room of every session the backend holds, including rooms no Peer joined, before
        // the backend is closed.
        backend.live.sessions.values.forEach { HMSSDK.endRoom(it.roomId) }
        backend.close()
    }

    /**
     * Opens the home screen and logs in through its view model; the result is the user id, as the
     * Int in the Pair types of the two helpers below shows.
     */
    private fun loginAs(type: UserType) = login(launchHome().baseViewModel, backend, type)

    /**
     * The logged-in tutor owns the session, and its status is left as addSession sets it; the
     * first test checks that launching the activity turns it into "live".
     */
    private fun tutorSession(): Pair<Int, LiveRoutes.LiveSession> {
        val tutor = loginAs(UserType.TUTOR)
        return tutor to backend.live.addSession("Algebra", tutor)
    }

    private fun liveSessionForStudent(): Pair<Int, LiveRoutes.LiveSession> {
        // The tutor is only added to the backend, not logged in; the logged-in user is the
        // student.
        val tutor = backend.addUser("Ravi", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        val student = loginAs(UserType.STUDENT)
        // Status is forced to "live" so the student's join is accepted;
        // aJoinBeforeTheStartIsRefused overrides it to see the refusal.
        return student to backend.live.addSession("Algebra", tutor).apply { status = "live" }
    }

    /**
     * Only Boolean and Int extras keep their type; any other value is put as its toString. A Long
     * or enum passed here would arrive as a String extra.
     */
    private fun launch(session: LiveRoutes.LiveSession, vararg extras: Pair<String, Any>): LiveSessionActivity {
        val intent = Intent(app, LiveSessionActivity::class.java)
            .putExtra(LiveSessionActivity.EXTRA_SESSION_ID, session.id).putExtra(LiveSessionActivity.EXTRA_TITLE, session.title)
        for ((key, value) in extras) when (value) {
            is Boolean -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
        // setup runs the activity through create, start, resume and visible. The controller is
        // stored before get returns, so tearDown can close the activity even if a later assertion
        // fails.
        return Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup().also { controller = it }.get()
    }

    private fun LiveSessionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LiveSessionActivity.click(id: Int) {
        findViewById<TextView>(id).performClick()
        // An always-true condition: the call only gives the click's queued work the chance
        // idleUntil gives before its first check, so the next assertion sees it.
        idleUntil { true }
    }

    private fun LiveSessionActivity.awaitLive() = idleUntil { text(R.id.tv_status) == "Live" }

    @Test
    fun tutorStartsTheSessionWithItsStreamKeyAndEntersTheRoom() {
        // The tutor id is discarded; only the session is needed.
        val (_, session) = tutorSession()
        // The student joins before the launch, so it is already in the room when the tutor enters.
        val student = Peer(session.roomId, "900", "student")
        val activity = launch(session, LiveSessionActivity.EXTRA_IS_HMS to false)
        activity.awaitLive()
        assertEquals("Algebra", activity.text(R.id.tv_title))
        assertEquals("live", session.status)
        // lastRequest gives null if the start call was never made, and the !! turns that into a
        // failure; the body's streamKey must equal the key the backend generated.
        val start = backend.lastRequest("/v2/live/start/${session.id}")!!
        assertEquals(session.streamKey, JsonParser.parseString(start.body).asJsonObject.get("streamKey").asString)
        assertEquals("People: 1", activity.text(R.id.tv_people))
        // The tutor must appear in the room with the role "host", as the student peer sees it.
        assertTrue(student.sdk.getRemotePeers().any { it.role == "host" })
    }

    @Test
    fun tutorEndsTheSessionForEveryone() {
        val (_, session) = tutorSession()
        val activity = launch(session)
        activity.awaitLive()
        // The student joins only after the session is live, so it is in the room when the end is
        // sent, and its ended flag shows the end reached every peer.
        val student = Peer(session.roomId, "900", "student")
        activity.click(R.id.btn_end)
        idleUntil { activity.text(R.id.tv_status) == "Session ended" }
        assertEquals("ended", session.status)
        assertTrue(student.ended)
        // Ending the session also stops the session timer.
        assertTrue(activity.viewModel.isTimerStopped)
    }

    @Test
    fun anEndThatFailsIsShown() {
        val (_, session) = tutorSession()
        val activity = launch(session)
        activity.awaitLive()
        // Setting the status to "ended" on the backend side before the click is what makes this
        // end call fail, and the failure must show as status text.
        session.status = "ended"
        activity.click(R.id.btn_end)
        idleUntil { activity.text(R.id.tv_status) == "Could not end the session" }
    }

    @Test
    fun studentJoinsThroughV3AndSeesTheStoredMetadata() {
        val (_, session) = liveSessionForStudent()
        // Stored metadata is given as JSON values. The meta line maps each boolean to on or off:
        // mic true gives "Mic on", cam false gives "Camera off".
        session.metadata = JsonParser.parseString("""{"values":{"mic":true,"cam":false,"chat":true,"hr":false}}""").asJsonObject
        // The flag is set before launch, because the activity picks the join call when it starts;
        // with 1 the join goes to /v3/mm/session/join.
        dataManager.setHmsV3Flag(1)
        val activity = launch(session)
        activity.awaitLive()
        val body = JsonParser.parseString(backend.lastRequest("/v3/mm/session/join")!!.body).asJsonObject
        assertEquals(session.id, body.get("liveSessionId").asInt)
        assertEquals("Mobile - Android", body.getAsJsonObject("deviceInfo").get("platform").asString)
        assertEquals("Mic on · Camera off · Chat on · Hand raise off", activity.text(R.id.tv_meta))
    }

    @Test
    fun aJoinBeforeTheStartIsRefused() {
        val (_, session) = liveSessionForStudent()
        // Overrides the "live" status the helper set.
        session.status = "scheduled"
        val activity = launch(session)
        idleUntil { activity.text(R.id.tv_status) == "Session has not started" }
    }

    @Test
    fun tutorSwitchesReachTheStudentsAndTheBackend() {
        val (_, session) = tutorSession()
        val activity = launch(session)
        activity.awaitLive()
        val student = Peer(session.roomId, "900", "student")
        // Mic and chat are each clicked once. After the second chat click below, both the meta
        // line and the stored metadata show mic on and chat on.
        activity.click(R.id.btn_mic)
        activity.click(R.id.btn_chat)
        idleUntil { student.metadata.any { it.contains("\"chat\":false") } }
        // Turning chat off also appends the "you disabled chat" string as the last local chat
        // message.
        assertEquals(app.getString(R.string.you_disabled_chat), ChatSessionHolder.getInstance().getMessages().last().text)
        activity.click(R.id.btn_chat)
        // Waits until the student sees the chat flag back on and has received exactly two
        // messages.
        idleUntil { student.metadata.any { it.contains("\"chat\":true") } && student.messages.size == 2 }
        assertEquals("Mic on · Camera off · Chat on · Hand raise off", activity.text(R.id.tv_meta))
        // The backend stores the tutor's metadata on the session; the !! fails the test if it was
        // never saved.
        val stored = session.metadata!!
        assertEquals("TUTOR_MIC_UNMUTED", stored.getAsJsonObject("peer").get("mic").asString)
        assertTrue(stored.getAsJsonObject("values").get("chat").asBoolean)
        val freeze = JsonParser.parseString(student.messages.last().message).asJsonObject
        // The last broadcast message must carry code 98 with flag true after chat is re-enabled.
        assertEquals(98, freeze.get("code").asInt)
        assertTrue(freeze.get("flag").asBoolean)
        assertEquals(app.getString(R.string.you_enabled_chat), ChatSessionHolder.getInstance().getMessages().last().text)
    }

    @Test
    fun studentRaisesAndWithdrawsAHand() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        // The tutor peer uses the session's tutor id and the "host" role, as the activity would
        // expect of the real tutor.
        val tutor = Peer(session.roomId, session.tutorId.toString(), "host")
        activity.click(R.id.btn_hand_raise)
        assertEquals("HR_REQ", activity.text(R.id.tv_hand_raise))
        assertEquals("Lower hand", activity.text(R.id.btn_hand_raise))
        activity.click(R.id.btn_hand_raise)
        assertEquals("HR_REQ_WITHDRAW", activity.text(R.id.tv_hand_raise))
        assertEquals(listOf("HR_REQ", "HR_REQ_WITHDRAW"), tutor.metadata.map { JsonParser.parseString(it).asJsonObject.get("handraiseStatus").asString })
    }

    @Test
    fun tutorSeesTheRaisedHands() {
        val (_, session) = tutorSession()
        val activity = launch(session)
        activity.awaitLive()
        val student = Peer(session.roomId, "900", "student")
        // The student sets its hand-raise metadata directly as a raw JSON string; the listener
        // ignores both outcomes.
        student.sdk.changeMetadata("""{"handraiseStatus":"HR_REQ","platform":"android"}""", object : live.hms.video.sdk.HMSActionResultListener {
            override fun onError(error: live.hms.video.error.HMSException) = Unit
            override fun onSuccess() = Unit
        })
        idleUntil { activity.text(R.id.tv_hand_raise) == "Raised hands: 1" }
    }

    @Test
    fun chatSessionFollowsTheTutorAndTheRoomsEnd() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        val tutor = Peer(session.roomId, session.tutorId.toString(), "host")
        // The presence line follows the host peer: joining gives "Tutor is here" with one person,
        // and leaving gives zero people with "Tutor is away".
        idleUntil { activity.text(R.id.tv_people) == "People: 1 · Tutor is here" }
        tutor.sdk.leave()
        idleUntil { activity.text(R.id.tv_people) == "People: 0 · Tutor is away" }
        // Ending the room from outside the activity must both set the ended status and stop the
        // timer.
        HMSSDK.endRoom(session.roomId)
        idleUntil { activity.text(R.id.tv_status) == "Session ended" && activity.viewModel.isTimerStopped }
    }

    @Test
    fun sessionClockCountsFromTheStart() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        // Clock text has a space before the first colon but not the second; it starts at zero once
        // live.
        idleUntil { activity.text(R.id.tv_clock) == "00 : 00: 00" }
        // The longer wait passed here leaves room for one real second to tick by.
        idleUntil(3000) { activity.text(R.id.tv_clock) == "00 : 00: 01" }
    }

    @Test
    fun closingTheScreenStopsTheClockAndTheNetworkWatch() {
        val (_, session) = liveSessionForStudent()
        launch(session).awaitLive()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Exactly one network callback is registered while the screen is open.
        assertEquals(1, connectivity.networkCallbacks.size)
        controller!!.pause().stop().destroy()
        // Cleared so tearDown does not run the lifecycle again on a destroyed activity.
        controller = null
        // Subscribed only after destroy, so only ticks emitted afterwards count.
        val ticks = ChatSessionHolder.getInstance().getEventBus().toObservable().ofType(TimerTickEvent::class.java).test()
        // Real time passes here, not looper time; no tick may arrive in that window.
        Thread.sleep(1500)
        ticks.assertNoValues()
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun offlineForHalfAMinuteAsksToReconnect() {
        val (_, session) = liveSessionForStudent()
        // No active network from before the launch onward.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launch(session)
        activity.awaitLive()
        // Advancing the main looper clock by 31 seconds passes the half-minute offline mark, so
        // the offline alert must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.live_offline), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Its positive button rejoins: the first joinSession request came from the launch, and the
        // retry makes it two.
        idleUntil { backend.requests.count { it.path == "/v1/100ms/joinSession" } == 2 }
    }

    @Test
    fun statsOverlayShowsWhatTheConnectionReports() {
        val (_, session) = liveSessionForStudent()
        // Enabled before launch. With no media flowing, every figure is zero, and the overlay is
        // checked after one second of looper time.
        dataManager.setLiveStatsEnabled(true)
        val activity = launch(session)
        activity.awaitLive()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Audio 0.0 kbps · Video 0.0 kbps · 0×0 · Packets lost 0", activity.text(R.id.tv_stats))
    }

    @Test
    fun qualityMenuLabelsTheTracksByHeightAndBitrate() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        // Width, height and bitrate for four tracks: 360 lines at 1 Mbps, 720 lines at 2.5 and 10
        // Mbps, and 1080 lines at 5 Mbps.
        val video = TrackGroup(Format(640, 360, 1_000_000), Format(1280, 720, 2_500_000), Format(1280, 720, 10_000_000), Format(1920, 1080, 5_000_000))
        // The mapped info is replaced with one renderer holding that single track group, with the
        // same support value for every track.
        activity.trackSelector.currentMappedTrackInfo =
            MappedTrackInfo(intArrayOf(2), arrayOf(TrackGroupArray(video)), arrayOf(arrayOf(intArrayOf(4, 4, 4, 4))))
        activity.click(R.id.btn_quality)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // Ordered by height, highest first, with "Auto" last. 1080 gets "FHD", 720 gets "HD", and
        // 360 gets no suffix. Of the two 720 tracks, the 10 Mbps one comes first and gets "HQ".
        assertEquals(listOf("1080p FHD", "720p HD HQ", "720p HD", "360", "Auto"), items)
        // The label at index 1 is that 10 Mbps 720 track, shown as resolution and bitrate in Mbps.
        assertEquals("1280 × 720, 10.0 Mbps", activity.viewModel.videoQualities[1].trackLabel)
    }

    @Test
    fun streamUrlOfTheLiveSession() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session, LiveSessionActivity.EXTRA_HLS to true)
        // The URL is the backend base URL followed by hls/<session id>/index.m3u8; the test waits
        // for it without waiting for "Live".
        idleUntil { activity.text(R.id.tv_stream_url) == "${backend.baseUrl}hls/${session.id}/index.m3u8" }
    }

    @Test
    fun streamUrlThatCannotBeFetchedIsShownUnavailable() {
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        // With the backend closed, both calls below fail, and the stream line must read "Stream
        // unavailable".
        backend.close()
        activity.viewModel.fetchHmsStreamUrl(session.id.toString(), "")
        activity.viewModel.callGetStudentCountForHybridSession()
        idleUntil { activity.text(R.id.tv_stream_url) == "Stream unavailable" }
    }

    @Test
    fun hybridSessionCountsTheStudentsPresent() {
        val (_, session) = liveSessionForStudent()
        // One id is added to the session's students, and the hybrid screen is expected to report
        // two present.
        session.students.add(77)
        val activity = launch(session, LiveSessionActivity.EXTRA_HYBRID to true)
        idleUntil { activity.text(R.id.tv_student_count) == "Students present: 2" }
    }

    @Test
    fun courseDetailsTellWhetherTheStudentBoughtIt() {
        val (student, session) = liveSessionForStudent()
        val course = backend.store.addCourse(session.tutorId, "Algebra I", 1000.0)
        // The purchase ties the logged-in student to the course, so the details must say it was
        // bought.
        backend.purchases.purchases.add(PurchaseRoutes.Purchase(student, course, "order_0", "pay_0", null, null))
        val activity = launch(session, LiveSessionActivity.EXTRA_COURSE_ID to course)
        idleUntil { activity.text(R.id.tv_course) == "Course purchased" }
        assertTrue(activity.viewModel.isCoursePurchased)
        // An id one past the added course, which the test expects the backend not to know, must
        // end in "Course not found".
        activity.viewModel.getCourseDetails(course + 1)
        idleUntil { activity.text(R.id.tv_status) == "Course not found" }
    }

    @Test
    fun recordingIsStoredAndSignalledToTheRoom() {
        val (_, session) = tutorSession()
        val activity = launch(session)
        activity.awaitLive()
        val student = Peer(session.roomId, "900", "student")
        // Recording shows in the view, and the student receives a "recording" message and then an
        // "event" message whose code is 108. The flag is also saved in the app_session_prefs
        // preferences.
        activity.click(R.id.btn_record)
        assertEquals("Recording", activity.text(R.id.tv_recording))
        assertEquals(listOf("recording", "event"), student.messages.map { it.type })
        assertEquals(108, JsonParser.parseString(student.messages[1].message).asJsonObject.get("code").asInt)
        assertTrue(app.getSharedPreferences("app_session_prefs", 0).getBoolean("PREF_KEY_RECORDING_ENABLED", false))
    }

    @Test
    fun newMessageRingsOnlyWhileTheChatIsOn() {
        val started = CopyOnWriteArrayList<ShadowMediaPlayer>()
        // Every media source reports a 200 ms duration, so the 300 ms idle below runs a ring to
        // its end; each created player is collected.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> started.add(shadow) }
        val (_, session) = liveSessionForStudent()
        val activity = launch(session)
        activity.awaitLive()
        val tutor = Peer(session.roomId, session.tutorId.toString(), "host")
        val message = Gson().toJson(Messages("Ravi", "Welcome", "10:00 AM", 0, session.tutorId.toString(), false))
        tutor.sdk.sendBroadcastMessage(message, ChatSessionHolder.TYPE_CHAT)
        idleUntil { started.isNotEmpty() }
        // A chat message from the host starts exactly one player.
        assertEquals(ShadowMediaPlayer.State.STARTED, started.single().state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(ShadowMediaPlayer.State.END, started.single().state)
        // After chat is disabled through the event bus, the second message still lands in the chat
        // list, but no new player may be created.
        ChatSessionHolder.getInstance().getEventBus().send(ChatDisabledEvent())
        idleUntil { true }
        tutor.sdk.sendBroadcastMessage(message, ChatSessionHolder.TYPE_CHAT)
        idleUntil { ChatSessionHolder.getInstance().getMessages().count { it.text == "Welcome" } == 2 }
        assertEquals(1, started.size)
    }
}
