/*
 * Drives BatchDetailsActivity under Robolectric against a backend that each test instance starts
 * for itself. The tests cover the batch header, the tab order, the videos list with its paging,
 * refresh, search, sort and tag filter, tutor actions on videos and folders, and what students,
 * guests and parents see. Each test seeds the backend stores, logs in through loginAs, opens the
 * screen with open, then waits with idleUntil for a UI state before it asserts on views and on the
 * recorded backend.requests. Extension helpers reach into the videos tab's BatchResourcesFragment
 * and its adapter to read titles and to bind single rows, so that clicks land on real row views.
 */
package co.classplus.app.ui.tutor.batchdetails

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.batch.detail.BatchDetailPresenter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.app
import app.batch.resources.BatchResourcesFragment
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import app.utils.rxbus.BatchEvent
import co.alicia.hutmk.R
import co.classplus.app.ui.common.deeplink.DeepLinkActivity
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import server.studyMaterial
import server.batches
import server.folders

/**
 * RobolectricTestRunner supplies the shadowed Android framework, so activities, dialogs, toasts
 * and the main looper all run inside the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class BatchDetailsActivityTest {

    /**
     * JUnit builds a new instance of this class for each test method, so every test gets its own
     * backend, and tearDown closes it.
     */
    private val backend = startBackend()
    /**
     * Tests add batches and videos here and change their fields after a screen has opened, for
     * example showRechargeButton or videos.clear(), to see how the next load reacts.
     */
    private val store = backend.batches

    /**
     * Runs after each test, whether it passed or failed, so no backend outlives its test.
     */
    @After
    fun tearDown() = backend.close()

    /** A session of a new user of [type], in an organisation with the study-material feature and video uploads. */
    private fun loginAs(type: UserType, resources: Int = 1): Int {
        // The flag is set on the org details before login. Passing resources = 0 leaves the screen
        // with only the Attendance tab, as withoutTheStudyMaterialFeatureItsTabsAreLeftOut checks.
        backend.orgDetails.addProperty("isResourcesFeature", resources)
        backend.orgDetails.addProperty("isBatchVideoUploadEnabled", 1)
        // The returned Int is what tutorBatch and other tests pass to addBatch as its third
        // argument.
        return login(launchHome().baseViewModel, backend, type)
    }

    /**
     * setup() drives the activity through create, start and resume. Each call therefore yields a
     * new screen, and tests call it again on the same backend to compare cases.
     */
    private fun open(code: String, youtubeKey: String? = null): BatchDetailsActivity {
        val intent = Intent(app, BatchDetailsActivity::class.java).putExtra(BatchDetailsActivity.PARAM_BATCH_CODE, code)
        // The key is put only when it is non-null, so an empty string is still put; the blank-key
        // case in the YouTube status test depends on that.
        youtubeKey?.let { intent.putExtra(BatchDetailsActivity.PARAM_YOUTUBE_KEY, it) }
        return Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
    }

    /**
     * Hard cast: this throws if the videos-tab fragment is absent, whereas shownVideos returns
     * null in that case.
     */
    private fun BatchDetailsActivity.videos() = supportFragmentManager.findFragmentByTag(BatchDetailsActivity.TAB_VIDEOS) as BatchResourcesFragment

    private fun BatchDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns null until the fragment exists and has created its view, so it can be polled in
     * idleUntil conditions before the tab is ready.
     */
    private fun BatchDetailsActivity.shownVideos() =
        (supportFragmentManager.findFragmentByTag(BatchDetailsActivity.TAB_VIDEOS) as? BatchResourcesFragment)?.takeIf { it.view != null }

    /**
     * False when the fragment, its view or the child view is missing, and also when the view is
     * INVISIBLE or GONE.
     */
    private fun BatchDetailsActivity.shown(id: Int) = shownVideos()?.requireView()?.findViewById<View>(id)?.visibility == View.VISIBLE

    /** The titles of a videos list's folders, then its videos. */
    private fun BatchResourcesFragment?.titles(): List<String?> =
        this?.takeIf { it.view != null }?.getResourceAdapter()?.let { a -> a.folders.map { it.name } + a.videos.map { it.title } } ?: emptyList()

    /**
     * Gives an empty list while the videos tab is not shown, so a condition such as titles().size
     * == 20 just stays false until loading ends.
     */
    private fun BatchDetailsActivity.titles() = shownVideos().titles()

    /** The row that a videos list shows for [title]. */
    private fun BatchResourcesFragment.row(title: String): View {
        val adapter = getResourceAdapter()
        // Creates and binds a holder straight through the adapter, outside the RecyclerView's own
        // layout. The position is the title's index in titles(). For example, with folder "Unit 1"
        // and video "Waves", row("Waves") binds position 1. A title that is not listed gives index
        // -1.
        return adapter.onCreateViewHolder(requireView().findViewById(R.id.rv_resources), 0).also { adapter.onBindViewHolder(it, titles().indexOf(title)) }.itemView
    }

    private fun BatchDetailsActivity.row(title: String) = videos().row(title)

    /** Lays the screen out as a device of 480 × 800 would. */
    private fun BatchDetailsActivity.layOut() = window.decorView.run {
        // EXACTLY specs fix the decor view at 480 by 800. Views that were never measured and laid
        // out have zero size, so the later scrollTo in the paging test would have no content to
        // move past.
        measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh on it
     * directly, which is the callback a swipe would fire, without simulating a drag. If no
     * listener is set, get returns null and the cast throws.
     */
    private fun BatchDetailsActivity.pullToRefresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(videos().requireView().findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Keeps only root-level list requests for the batch. A folder's contents use its own id in
     * place of the trailing 0, as openingAFolderListsWhatItHolds shows, so those requests are not
     * counted here.
     */
    private fun lists(code: String) = backend.requests.filter { it.path == "/v2/resourcesV2/$code/0" }

    /**
     * Throws if the raw body is not a JSON object.
     */
    private fun body(raw: String): JsonObject = JsonParser.parseString(raw).asJsonObject

    /**
     * The cast fails if the most recent dialog is of another kind, such as a plain Dialog sheet.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The cast to T is unchecked, so a wrong type argument fails only where the caller uses the
     * result.
     */
    private fun <T : DialogFragment> BatchDetailsActivity.dialog(tag: String): T {
        // The dialog fragment lives in the videos fragment's child manager, and its view appears
        // only after a fragment transaction runs, so the test waits for it rather than reading it
        // right after the click.
        idleUntil { videos().childFragmentManager.findFragmentByTag(tag)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return videos().childFragmentManager.findFragmentByTag(tag) as T
    }

    /**
     * Returns the login id and the batch as a pair, so tests can destructure the part they need.
     */
    private fun tutorBatch(code: String = "B-1"): Pair<Int, server.BatchStore.Batch> {
        val tutor = loginAs(UserType.TUTOR)
        return tutor to store.addBatch(code, "Physics 11", tutor)
    }

    /**
     * Stored tabs ANNOUNCEMENTS and VIDEOS still give Videos, Attendance and Study material in
     * that order. An unknown code shows "Batch not found" with no tab buttons.
     */
    @Test
    fun aBatchOpensWithItsNameAndItsTabsInTheirOrder() {
        val (_, batch) = tutorBatch()
        batch.tabs.addAll(listOf("ANNOUNCEMENTS", "VIDEOS"))
        store.addVideo("Optics", "yt-1", batch.code)
        val activity = open("B-1")
        // Waiting for the list first lets the screen finish loading before the header and tabs are
        // read.
        idleUntil { activity.titles() == listOf("Optics") }
        assertEquals("Physics 11", activity.text(R.id.tv_batch_name))
        assertEquals("B-1", activity.text(R.id.tv_batch_code))
        val tabs = activity.findViewById<LinearLayout>(R.id.ll_tabs)
        // Each tab is a Button child of ll_tabs, read in child order.
        assertEquals(listOf("Videos", "Attendance", "Study material"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as Button).text.toString() })
        // first throws NoSuchElementException if no tabs request was recorded at all.
        assertEquals("/v2/batch/tabs/B-1", backend.requests.first { it.path.startsWith("/v2/batch/tabs") }.path)

        val unknown = open("B-404")
        idleUntil { unknown.text(R.id.tv_batch_name) == "Batch not found" }
        assertEquals(0, unknown.findViewById<LinearLayout>(R.id.ll_tabs).childCount)
    }

    /**
     * The third tab button opens the study material fragment, which must show the batch's link and
     * its single file.
     */
    @Test
    fun theStudyMaterialTabShowsTheBatchsLinkAndFiles() {
        val (_, batch) = tutorBatch()
        backend.studyMaterial.links["B-1"] = "https://drive.example.com/physics"
        backend.studyMaterial.addFile("Notes.pdf", batchId = batch.id)
        val activity = open("B-1")
        val tabs = activity.findViewById<LinearLayout>(R.id.ll_tabs)
        // The test waits for all three tab buttons to exist before it clicks index 2.
        idleUntil { tabs.childCount == 3 }
        tabs.getChildAt(2).performClick()
        // The fragment appears only after the click, so this local function looks it up again on
        // each call instead of caching it.
        fun material() = activity.supportFragmentManager.findFragmentByTag(BatchDetailsActivity.TAB_STUDY_MATERIAL)?.view
        idleUntil { material()?.findViewById<RecyclerView>(R.id.rv_study_material)?.adapter?.itemCount == 1 }
        assertEquals("https://drive.example.com/physics", material()!!.findViewById<TextView>(R.id.tv_study_material_link).text.toString())
        // The folder request carries the batch's numeric id, sent as a string, rather than its
        // code.
        assertEquals("${batch.id}", JsonParser.parseString(backend.lastRequest("/v2/folder/0")!!.body).asJsonObject["batchId"].asString)
    }

    /**
     * With the resources flag at 0, only Attendance is shown and no fragment tagged "VIDEOS" is
     * added.
     */
    @Test
    fun withoutTheStudyMaterialFeatureItsTabsAreLeftOut() {
        store.addBatch("B-1", "Physics 11", loginAs(UserType.TUTOR, resources = 0))
        val activity = open("B-1")
        val tabs = activity.findViewById<LinearLayout>(R.id.ll_tabs)
        idleUntil { tabs.childCount > 0 }
        assertEquals(listOf("Attendance"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as Button).text.toString() })
        assertNull(activity.supportFragmentManager.findFragmentByTag("VIDEOS"))
    }

    /**
     * A known key shows "key: status", for example "yt-9: PRIVATE". An unknown key shows "Video
     * not found". An empty key shows the invalid-link text, asserted right after open without any
     * wait.
     */
    @Test
    fun aYoutubeVideosStatusIsShownAndAnUnknownOneSaysSo() {
        tutorBatch()
        store.youtubeStatus["yt-9"] = "PRIVATE"
        val activity = open("B-1", "yt-9")
        idleUntil { activity.text(R.id.tv_video_status) == "yt-9: PRIVATE" }
        // The status request carries the batch code as a query parameter.
        assertEquals("B-1", backend.lastRequest("/v3/resource/video/status/yt-9")!!.query["batchCode"])

        val unknown = open("B-1", "yt-0")
        idleUntil { unknown.text(R.id.tv_video_status) == "Video not found" }
        val blank = open("B-1", "")
        assertEquals(app.getString(R.string.invalid_link_message), blank.text(R.id.tv_video_status))
    }

    /**
     * With showRechargeButton = 1, the sheet shows the eligibility text and a "do it later"
     * button, and purchase starts SmsRechargeActivity with live = true. With 0, the go-back button
     * is GONE and purchase starts nothing. In both cases purchase dismisses the sheet.
     */
    @Test
    fun theLiveClassSheetOffersARechargeOnlyWhenTheBatchMayRecharge() {
        val (_, batch) = tutorBatch()
        batch.eligibilityText = "2 live classes left"
        batch.showRechargeButton = 1
        val activity = open("B-1")
        idleUntil { activity.findViewById<View>(R.id.btn_live_classes).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.btn_live_classes).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("2 live classes left", sheet.findViewById<TextView>(R.id.description_tv).text.toString())
        assertEquals(app.getString(R.string.do_it_later), sheet.findViewById<TextView>(R.id.btn_go_back).text.toString())
        sheet.findViewById<Button>(R.id.btn_purchase).performClick()
        // nextStartedActivity consumes the recorded intent and returns null when none was started,
        // which the second half of the test relies on.
        val recharge = shadowOf(activity).nextStartedActivity
        assertEquals(SmsRechargeActivity::class.java.name, recharge.component!!.className)
        assertTrue(recharge.getBooleanExtra("live", false))
        assertFalse(sheet.isShowing)

        // Changed on the stored batch after the first screen loaded; the second open loads the
        // batch again and sees the new value.
        batch.showRechargeButton = 0
        val other = open("B-1")
        idleUntil { other.findViewById<View>(R.id.btn_live_classes).visibility == View.VISIBLE }
        other.findViewById<View>(R.id.btn_live_classes).performClick()
        val okSheet = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, okSheet.findViewById<View>(R.id.btn_go_back).visibility)
        okSheet.findViewById<Button>(R.id.btn_purchase).performClick()
        assertNull(shadowOf(other).nextStartedActivity)
        assertFalse(okSheet.isShowing)
    }

    /**
     * 22 videos against a page size of 20. The last one added comes first by default, scrolling to
     * the end loads the remaining 2, a refresh restarts at offset 0, and search and sort each send
     * a new list request.
     */
    @Test
    fun aBatchsVideosArePagedRefreshedSearchedAndSorted() {
        tutorBatch()
        (1..22).forEach { store.addVideo("Lesson %02d".format(it), "yt-$it", "B-1") }
        val activity = open("B-1")
        idleUntil { activity.titles().size == 20 }
        assertEquals("Lesson 22", activity.titles().first())
        assertEquals(app.getString(R.string.total_x, 22), activity.videos().requireView().findViewById<TextView>(R.id.tv_total).text.toString())
        // So far there is a single root request, which asks for limit 20 at offset 0.
        assertEquals(listOf(20, 0), body(lists("B-1").single().body).let { listOf(it["limit"].asInt, it["offset"].asInt) })

        activity.layOut()
        activity.videos().requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).apply {
            // Scrolls far past the content; NestedScrollView clamps the scroll to the bottom of
            // its child.
            scrollTo(0, 100_000)
            // Nothing draws in this test, so the tree's scroll-changed listeners are fired by
            // reflection through ViewTreeObserver's hidden dispatchOnScrollChanged. The next page
            // request is awaited after this call.
            viewTreeObserver.javaClass.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(viewTreeObserver)
        }
        idleUntil { activity.titles().size == 22 }
        // The second page starts at offset 20, which brings the list to 22 titles.
        assertEquals(20, body(lists("B-1").last().body)["offset"].asInt)

        store.addVideo("Lesson 23", "yt-23", "B-1")
        // Lesson 23 was added after the last load; the refresh asks again from offset 0 and puts
        // it first.
        activity.pullToRefresh()
        idleUntil { activity.titles().firstOrNull() == "Lesson 23" }
        assertEquals(0, body(lists("B-1").last().body)["offset"].asInt)

        // submit is false, so only the query text changes; the list still reloads, with the text
        // sent as "search".
        activity.videos().requireView().findViewById<SearchView>(R.id.search_view).setQuery("lesson 1", false)
        idleUntil { activity.titles().size == 10 }
        assertEquals("lesson 1", body(lists("B-1").last().body)["search"].asString)

        activity.videos().requireView().findViewById<View>(R.id.iv_filter).performClick()
        // Picks the name sort from the popup that iv_filter opens. Among the 10 search hits,
        // Lesson 10 then sorts first, and the request carries sortBy "title".
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_name, 0)
        idleUntil { activity.titles().firstOrNull() == "Lesson 10" }
        assertEquals("title", body(lists("B-1").last().body)["sortBy"].asString)
    }

    /**
     * An empty search result shows ll_no_resources with the no-results text, while the search
     * container stays visible.
     */
    @Test
    fun aSearchThatFindsNothingSaysSoAndKeepsTheSearchBox() {
        tutorBatch()
        store.addVideo("Optics", "yt-1", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Optics") }
        activity.videos().requireView().findViewById<SearchView>(R.id.search_view).setQuery("thermo", false)
        idleUntil { activity.titles().isEmpty() && activity.shown(R.id.ll_no_resources) }
        val message = activity.videos().requireView().findViewById<TextView>(R.id.tv_empty_msg).text.toString()
        assertEquals(app.getString(R.string.no_results_found), message)
        assertTrue(activity.shown(R.id.layout_search_container))
    }

    /**
     * From the empty list, option 2 of the add sheet starts AddResourceActivity for a result with
     * PARENT_FOLDER_ID 0. A RESULT_OK reply makes the list load again.
     */
    @Test
    fun aTutorAddsAVideoAndTheListReloads() {
        tutorBatch()
        val activity = open("B-1")
        idleUntil { activity.shown(R.id.ll_no_resources) && activity.shown(R.id.ll_item_announcements_header) }
        activity.videos().requireView().findViewById<View>(R.id.btn_add_new).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        val add = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddResourceActivity::class.java.name, add.intent.component!!.className)
        assertEquals(0, add.intent.getIntExtra("PARENT_FOLDER_ID", -1))

        store.addVideo("Optics", "yt-1", "B-1")
        // The video is stored before the result is delivered, so the reload that RESULT_OK
        // triggers already finds it.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, Intent())
        idleUntil { activity.titles() == listOf("Optics") }
    }

    /**
     * A delete sends DELETE with the video id in the path and shows the deleted-successfully
     * toast. When the server no longer has the video, its "Video not found" message is toasted
     * instead.
     */
    @Test
    fun aTutorDeletesAVideoAndAVideoAlreadyGoneShowsTheServersMessage() {
        tutorBatch()
        val optics = store.addVideo("Optics", "yt-1", "B-1")
        store.addVideo("Waves", "yt-2", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles().size == 2 }
        activity.row("Optics").findViewById<View>(R.id.btn_delete).performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.titles() == listOf("Waves") }
        assertEquals("/batches/B-1/resources/${optics.id}", backend.requests.last { it.method == "DELETE" }.path)
        assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast())

        // The store is emptied behind the screen, so "Waves" is still listed and its delete
        // reaches the server, which no longer has the video.
        store.videos.clear()
        activity.row("Waves").findViewById<View>(R.id.btn_delete).performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Video not found" }
    }

    /**
     * The title changes in the list and in the stored video, while the count of root list requests
     * stays at 1, so no reload takes place.
     */
    @Test
    fun aTutorRenamesAVideoInPlace() {
        tutorBatch()
        val optics = store.addVideo("Optics", "yt-1", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Optics") }
        activity.row("Optics").findViewById<View>(R.id.btn_rename).performClick()
        val dialog = activity.dialog<DialogFragment>("RenameDialog")
        dialog.requireView().findViewById<EditText>(R.id.et_name).setText("Ray optics")
        dialog.requireView().findViewById<View>(R.id.btn_positive).performClick()
        idleUntil { activity.titles() == listOf("Ray optics") }
        assertEquals("Ray optics", optics.title)
        assertEquals(1, lists("B-1").size)
    }

    /**
     * Confirming the ChoiceDialog sends a PATCH with isHidden 1 and leads to a second list
     * request. A student then sees only "Waves", without the announcements header and without a
     * delete button.
     */
    @Test
    fun aTutorHidesAVideoFromStudentsAndAStudentNoLongerSeesIt() {
        tutorBatch()
        val optics = store.addVideo("Optics", "yt-1", "B-1")
        store.addVideo("Waves", "yt-2", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles().size == 2 }
        activity.row("Optics").findViewById<View>(R.id.btn_visibility).performClick()
        activity.dialog<DialogFragment>("ChoiceDialog").requireView().findViewById<View>(R.id.btn_positive).performClick()
        // The test waits for both the stored flag and the reload, so the PATCH body is read only
        // after the round trip.
        idleUntil { optics.isHidden == 1 && lists("B-1").size == 2 }
        assertEquals(1, body(backend.requests.last { it.method == "PATCH" }.body)["isHidden"].asInt)

        // Logs in as a student on the same backend; the new screen loads the list under that
        // session.
        loginAs(UserType.STUDENT)
        val student = open("B-1")
        idleUntil { student.titles() == listOf("Waves") }
        assertFalse(student.shown(R.id.ll_item_announcements_header))
        assertEquals(View.GONE, student.row("Waves").findViewById<View>(R.id.btn_delete).visibility)
    }

    /**
     * A video added without a type opens YTPlayerActivity with its key. EXO_HOSTED opens
     * OnlineExoPlayerActivity with its URL, and JW opens PlayVideoActivity with its id under
     * "PARAM_VIDEO_ID".
     */
    @Test
    fun playingAVideoOpensThePlayerOfItsKind() {
        loginAs(UserType.STUDENT)
        // The batch gets 99 as its addBatch argument, not the student's login id.
        store.addBatch("B-1", "Physics 11", 99)
        store.addVideo("Optics", "yt-1", "B-1")
        store.addVideo("Waves", "v-2", "B-1", type = "EXO_HOSTED").url = "https://cdn.example/waves.m3u8"
        store.addVideo("Heat", "v-3", "B-1", type = "JW")
        val activity = open("B-1")
        idleUntil { activity.titles().size == 3 }
        // Each click's started intent is taken right after that click, so the three intents stay
        // in title order.
        val started = listOf("Optics", "Waves", "Heat").map { title ->
            activity.row(title).performClick()
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(YTPlayerActivity::class.java.name, OnlineExoPlayerActivity::class.java.name, PlayVideoActivity::class.java.name),
            started.map { it.component!!.className })
        assertEquals("yt-1", started[0].getStringExtra(YTPlayerActivity.PARAM_VIDEO_KEY))
        assertEquals("https://cdn.example/waves.m3u8", started[1].getStringExtra(OnlineExoPlayerActivity.PARAM_URL))
        assertEquals("v-3", started[2].getStringExtra("PARAM_VIDEO_ID"))
    }

    /**
     * A guest's click on a video starts DeepLinkActivity toward the login screen. A parent sees
     * the child's-account message, and opening the screen sends no batch list request and no
     * student resources request.
     */
    @Test
    fun aGuestIsSentToLoginAndAParentIsPointedToTheChildsAccount() {
        store.addBatch("B-1", "Physics 11", 99)
        store.addVideo("Optics", "yt-1", "B-1")
        loginAs(UserType.GUEST)
        val guest = open("B-1")
        idleUntil { guest.titles() == listOf("Optics") }
        guest.row("Optics").performClick()
        val login = shadowOf(guest).nextStartedActivity
        assertEquals(DeepLinkActivity::class.java.name, login.component!!.className)
        assertEquals("UTIL_LOGIN_REGISTRATION", login.getStringExtra(DeepLinkActivity.PARAM_SCREEN))

        loginAs(UserType.PARENT)
        // Both kinds of list request are counted before the parent's screen opens, so the
        // unchanged sum after it opens shows that neither was sent.
        val before = lists("B-1").size + backend.requests.count { it.path.startsWith("/v2/students/resources") }
        val parent = open("B-1")
        idleUntil { parent.shownVideos() != null }
        assertEquals(app.getString(R.string.this_will_only_accessible_by_your_childs_account),
            parent.videos().requireView().findViewById<TextView>(R.id.tv_empty_msg).text.toString())
        assertEquals(before, lists("B-1").size + backend.requests.count { it.path.startsWith("/v2/students/resources") })
    }

    /**
     * The template's {videoName} and {videoId} are filled, giving "Watch Optics: yt-1". The alert
     * shows that text, and its positive button starts a chooser whose inner intent carries the
     * same text as EXTRA_TEXT.
     */
    @Test
    fun sharingAVideoFillsTheOrganisationsTemplate() {
        loginAs(UserType.STUDENT)
        store.addBatch("B-1", "Physics 11", 99)
        store.addVideo("Optics", "yt-1", "B-1")
        store.shareTemplate = "Watch {videoName}: {videoId}"
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Optics") }
        activity.row("Optics").findViewById<View>(R.id.btn_share).performClick()
        val share = alert()
        assertEquals("Watch Optics: yt-1", share.findViewById<TextView>(android.R.id.message)!!.text.toString())
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work posted to the main looper after the click, so the chooser has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("Watch Optics: yt-1", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * A help video of type ADD_BATCH_MATERIAL in the org details shows its button text in the
     * videos tab, and a click starts a deep link with its screen and paramOne.
     */
    @Test
    fun theHelpVideoOfAddingMaterialIsOfferedToATutor() {
        backend.orgDetails.add("helpVideos", JsonArray().apply {
            add(JsonObject().apply { addProperty("type", "ADD_BATCH_MATERIAL"); addProperty("buttonText", "How to add videos")
                addProperty("screen", "HELP_VIDEO"); addProperty("paramOne", "help-7") })
        })
        tutorBatch()
        launchHome()  // the home loads the organisation's details, its help videos among them
        // The screen is opened only once the data manager holds the help videos, so the videos tab
        // can find them when it builds its view.
        idleUntil { app.baseComponent.dataManager().helpVideos != null }
        val activity = open("B-1")
        idleUntil { activity.shown(R.id.ll_help_video_container) }
        val container = activity.videos().requireView().findViewById<View>(R.id.ll_help_video_container)
        assertEquals("How to add videos", container.findViewById<TextView>(R.id.tv_help_video_button).text.toString())
        container.performClick()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals("HELP_VIDEO" to "help-7", help.getStringExtra(DeepLinkActivity.PARAM_SCREEN) to help.getStringExtra(DeepLinkActivity.PARAM_ONE))
    }

    /**
     * Each expireToken before a call costs exactly one extra request in the counts. There are 2
     * overview requests, 3 tabs requests (the first load, then the rejected call and its retry), 3
     * root lists and 2 PATCHes.
     */
    @Test
    fun anExpiredSessionIsRenewedAndTheDetailTabsListAndRenameRunAgain() {
        tutorBatch()
        store.addVideo("Optics", "yt-1", "B-1")
        val dataManager = app.baseComponent.dataManager()
        backend.expireToken(dataManager.accessToken)
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Optics") }
        assertEquals(2, backend.requests.count { it.path == "/v2/batches/B-1/overview" })

        backend.expireToken(dataManager.accessToken)
        // ViewModelProvider with the activity as owner returns the presenter the activity already
        // holds, so its tabs reach this screen's ll_tabs.
        ViewModelProvider(activity, activity.vmFactory)[BatchDetailPresenter::class.java].fetchTabsOrder("B-1")
        idleUntil { backend.requests.count { it.path == "/v2/batch/tabs/B-1" } == 3 }
        idleUntil { activity.findViewById<LinearLayout>(R.id.ll_tabs).childCount == 3 }

        backend.expireToken(dataManager.accessToken)
        store.addVideo("Waves", "yt-2", "B-1")
        activity.pullToRefresh()
        idleUntil { activity.titles().size == 2 }
        assertEquals(3, lists("B-1").size)

        backend.expireToken(dataManager.accessToken)
        activity.row("Optics").findViewById<View>(R.id.btn_rename).performClick()
        val dialog = activity.dialog<DialogFragment>("RenameDialog")
        dialog.requireView().findViewById<EditText>(R.id.et_name).setText("Ray optics")
        dialog.requireView().findViewById<View>(R.id.btn_positive).performClick()
        // After the rename, Waves, which was added later, stays ahead of the renamed video.
        idleUntil { activity.titles() == listOf("Waves", "Ray optics") }
        assertEquals(2, backend.requests.count { it.method == "PATCH" })
    }

    /**
     * After a BatchEvent for B-2 and a refresh, the list shows B-2's videos, with exactly one list
     * request for B-2.
     */
    @Test
    fun theVideosFollowASwitchToAnotherBatch() {
        val (tutor, _) = tutorBatch()
        store.addBatch("B-2", "Chemistry 12", tutor)
        store.addVideo("Optics", "yt-1", "B-1")
        store.addVideo("Acids", "yt-2", "B-2")
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Optics") }
        app.rxBus.post(BatchEvent("B-2"))
        activity.pullToRefresh()
        idleUntil { activity.titles() == listOf("Acids") }
        assertEquals(1, lists("B-2").size)
    }

    /**
     * Clicking a folder row starts MultilevelFolderDetailsActivity, which is built here from that
     * intent. Its fragment lists the folder's contents through the folder-id path, while the root
     * list is requested only once.
     */
    @Test
    fun openingAFolderListsWhatItHolds() {
        tutorBatch()
        val unit = backend.folders.addFolder("batchVideos", "Unit 1", batchCode = "B-1")
        store.addVideo("Optics", "yt-1", "B-1", folderId = unit)
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Unit 1") }
        activity.row("Unit 1").performClick()
        val folder = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil { (folder.supportFragmentManager.findFragmentById(R.id.container) as? BatchResourcesFragment).titles() == listOf("Optics") }
        assertEquals("Unit 1", folder.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(1, lists("B-1").size)
        assertTrue(backend.requests.any { it.path == "/v2/resourcesV2/B-1/$unit" })
    }

    /**
     * Option 1 of the add sheet starts NewFolderActivity. The same save routine serves both
     * creating a folder and renaming it through the row's edit button, and the stored folder
     * carries batchCode B-1.
     */
    @Test
    fun aTutorAddsAndRenamesAFolderThroughTheFolderForm() {
        tutorBatch()
        val activity = open("B-1")
        idleUntil { activity.shown(R.id.ll_item_announcements_header) }
        activity.videos().requireView().findViewById<View>(R.id.btn_add_new).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_1).performClick()
        fun save(name: String) {
            val started = shadowOf(activity).nextStartedActivityForResult
            val form = Robolectric.buildActivity(NewFolderActivity::class.java, started.intent).setup().get()
            form.findViewById<EditText>(R.id.et_folder_name).setText(name)
            form.findViewById<View>(R.id.btn_save).performClick()
            // The test waits for the form to finish before delivering RESULT_OK to the batch
            // screen, which then reloads.
            idleUntil { form.isFinishing }
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        }
        save("Unit 2")
        idleUntil { activity.titles() == listOf("Unit 2") }
        assertEquals("B-1", backend.folders.folders.single().get("batchCode").asString)

        activity.row("Unit 2").findViewById<View>(R.id.btn_edit).performClick()
        save("Unit 2: waves")
        idleUntil { activity.titles() == listOf("Unit 2: waves") }
    }

    /**
     * Deleting a folder sends DELETE to /v2/resources/B-1 and also removes the video inside it, so
     * only "Waves" is left in the store.
     */
    @Test
    fun deletingAFolderRemovesItWithWhatItHolds() {
        tutorBatch()
        val unit = backend.folders.addFolder("batchVideos", "Unit 1", batchCode = "B-1")
        store.addVideo("Optics", "yt-1", "B-1", folderId = unit)
        store.addVideo("Waves", "yt-2", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles() == listOf("Unit 1", "Waves") }
        activity.row("Unit 1").findViewById<View>(R.id.btn_delete).performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.titles() == listOf("Waves") }
        assertEquals("/v2/resources/B-1", backend.requests.last { it.method == "DELETE" }.path)
        assertEquals(listOf("Waves"), store.videos.map { it.title })
    }

    /**
     * ll_filter starts SelectTagsActivity for a result. Checking the first box, "Physics", and
     * tapping done sends that tag id as "tags", leaves only "Optics" in the list and shows
     * tv_filter_applied.
     */
    @Test
    fun tagsPickedForTheFilterNarrowTheList() {
        tutorBatch()
        val physics = backend.folders.addTag("Physics")
        backend.folders.addTag("Maths")
        store.addVideo("Optics", "yt-1", "B-1", tags = listOf(physics))
        store.addVideo("Algebra", "yt-2", "B-1")
        val activity = open("B-1")
        idleUntil { activity.titles().size == 2 }
        activity.videos().requireView().findViewById<View>(R.id.ll_filter).performClick()
        // peekNextStartedActivityForResult does not consume the intent, so the test can wait for
        // it before taking it on the next line.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectTagsActivity::class.java, started.intent).setup().get()
        val boxes = picker.findViewById<LinearLayout>(R.id.ll_tags)
        assertEquals("Physics", (boxes.getChildAt(0) as CheckBox).text.toString())
        (boxes.getChildAt(0) as CheckBox).performClick()
        picker.findViewById<View>(R.id.btn_done).performClick()
        // The picker's own result intent is handed back, so the batch screen receives exactly what
        // the picker set.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idleUntil { activity.titles() == listOf("Optics") }
        assertEquals("$physics", body(lists("B-1").last().body)["tags"].asString)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_filter_applied).visibility)
    }

    /**
     * Intro is added without a batch and is the only one the free-resources screen lists. Deleting
     * it sends DELETE /v2/videos with its id as the single item of videosIdColl and leaves the
     * batch's "Optics" in the store.
     */
    @Test
    fun theFreeVideosAreListedAndDeletedOnTheFreeResourcesScreen() {
        loginAs(UserType.TUTOR)
        val intro = store.addVideo("Intro", "yt-1")
        store.addBatch("B-1", "Physics 11", 99)
        store.addVideo("Optics", "yt-2", "B-1")
        val free = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()
        // A lambda, so each call looks the fragment up again and returns null until it has been
        // added.
        val videos = { free.supportFragmentManager.findFragmentById(R.id.container_videos) as? BatchResourcesFragment }
        idleUntil { videos().titles() == listOf("Intro") }
        videos()!!.row("Intro").findViewById<View>(R.id.btn_delete).performClick()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { videos().titles().isEmpty() && store.videos.size == 1 }
        val delete = backend.requests.last { it.method == "DELETE" }
        assertEquals("/v2/videos", delete.path)
        assertEquals(intro.id, body(delete.body)["videosIdColl"].asJsonArray.single().asInt)
    }
}
