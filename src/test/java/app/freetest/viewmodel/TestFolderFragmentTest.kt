package app.freetest.viewmodel

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import app.utils.DateFormatter
import co.alicia.hutmk.R
import co.classplus.app.ui.common.deeplink.DeepLinkActivity
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import edu.app.core.ui.common.freeresources.freetest.upcoming.UpcomingTestSheet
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
import server.folders
import server.freeTests

@RunWith(RobolectricTestRunner::class)
class TestFolderFragmentTest {

    private val backend = startBackend()
    private val store = backend.freeTests
    private val dataManager = app.baseComponent.dataManager()

    @After
    fun tearDown() = backend.close()

    private fun loginAs(type: UserType) = login(launchHome().baseViewModel, backend, type)

    /** Shares a test or folder of the library as a free test in [parent] (the top level when null); gives its id. */
    private fun share(name: String, type: String = "test", parent: String? = null, attempts: Int = -1, start: Long? = null, end: Long? = null): String {
        val body = JsonObject().apply {
            add("testIds", JsonArray().apply { add(store.addToLibrary(name, type)) })
            addProperty("noOfAttempts", attempts)
            parent?.let { addProperty("parentFolderId", it) }
            start?.let { addProperty("epochStartTime", it) }
            end?.let { addProperty("epochEndTime", it) }
        }
        dataManager.createFreeTest(dataManager.accessToken, body).blockingFirst()
        return store.sharedTests().last().get("id").asString
    }

    private fun open() = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()

    private fun FragmentActivity.list() = findViewById<RecyclerView>(R.id.rv_tests)!!

    private fun FragmentActivity.names(): List<String> = list().let { rv ->
        (0 until rv.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun FragmentActivity.row(position: Int): View {
        idleUntil { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun FragmentActivity.showing(count: Int) = idleUntil { list().adapter!!.itemCount == count && !list().isLayoutRequested }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idleUntil { true }
    }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun listRequests() = backend.requests.filter { it.path.contains("/diy/shared-test/list/") || it.path.contains("/listwithfolder/") }

    private fun confirm() {
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
    }

    /** Scrolls the list to its end and tells the scroll listeners, as the next frame's draw would. */
    private fun FragmentActivity.scrollToEnd(times: Int = 1) {
        val scroll = findViewById<NestedScrollView>(R.id.nested_scroll)
        scroll.scrollTo(0, list().bottom - scroll.height)
        val dispatch = ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
        repeat(times) { dispatch.invoke(scroll.viewTreeObserver) }
    }

    private fun FragmentActivity.search(vararg typed: String) {
        val view = findViewById<SearchView>(R.id.search_view)
        typed.forEach { view.setQuery(it, false) }
    }

    @Test
    fun aTutorBrowsesAFolderPagedSortedRefreshedAndSearched() {
        loginAs(UserType.TUTOR)
        share("Algebra", "folder")
        (1..21).forEach { share("Quiz $it") }
        val activity = open()
        activity.showing(20)
        assertEquals("Quiz 21", activity.names().first())
        assertEquals("Total: 22", activity.text(R.id.tv_total))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_item_announcements_header).visibility)

        // The end of the list loads the next page.
        activity.scrollToEnd()
        activity.showing(22)
        assertEquals("20", listRequests().last().query["offset"])
        assertEquals("Algebra", activity.names().last())

        // Sorted by name, from the first page again.
        activity.findViewById<View>(R.id.ll_sort).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_name, 0)
        idleUntil { listRequests().last().query["sortBy"] == "name" }
        activity.showing(20)
        assertEquals(listOf("Algebra", "Quiz 1", "Quiz 10"), activity.names().take(3))

        // A pull reloads what the stand-in holds now.
        share("Alpha")
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(activity.findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { activity.text(R.id.tv_total) == "Total: 23" }
        assertEquals(listOf("Algebra", "Alpha"), activity.names().take(2))

        // Typing is debounced: one request, for what was typed last.
        activity.search("quiz", "quiz 2")
        activity.showing(3)
        assertEquals(listOf("Quiz 2", "Quiz 20", "Quiz 21"), activity.names())
        assertEquals(listOf("quiz 2"), listRequests().mapNotNull { it.query["search"] }.filter { it.isNotEmpty() })

        activity.search("geometry")
        activity.showing(0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_resources).visibility)
        assertEquals(app.getString(R.string.no_results_found), activity.text(R.id.tv_no_results))
    }

    @Test
    fun aParentIsToldToUseTheChildsAccount() {
        loginAs(UserType.PARENT)
        share("Quiz 1")
        val activity = open()
        idleUntil { true }
        assertEquals(app.getString(R.string.this_will_only_accessible_by_your_childs_account), activity.text(R.id.tv_no_results))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_resources).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_search_container).visibility)
        assertTrue(listRequests().isEmpty())
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().any { it.isShowing })
    }

    @Test
    fun aTutorDeletesATestAfterConfirming() {
        loginAs(UserType.TUTOR)
        val first = share("Quiz 1")
        share("Quiz 2")
        val activity = open()
        activity.showing(2)
        click(activity.row(1), R.id.iv_delete)
        assertEquals(app.getString(R.string.sure_you_want_to_delete_test), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text)
        confirm()
        activity.showing(1)
        assertEquals(listOf("Quiz 2"), activity.names())
        assertEquals("""{"isRemoved":true}""", backend.lastRequest("/tutor/api/v2/diy/shared-test/update/$first")!!.body)
        assertNull(store.find(first))
    }

    @Test
    fun aTutorDeletesAFolderWithWhatItHoldsAfterConfirming() {
        loginAs(UserType.TUTOR)
        val algebra = share("Algebra", "folder")
        share("Quadratics", parent = algebra)
        share("Quiz 1")
        val activity = open()
        activity.showing(2)
        click(activity.row(1), R.id.iv_delete)
        confirm()
        activity.showing(1)
        assertEquals(listOf("Quiz 1"), activity.names())
        assertEquals(listOf("Quiz 1"), store.sharedTests().map { it.get("name").asString })
    }

    @Test
    fun aStudentAttemptsATestAndTheListIsLoadedAgainOnReturn() {
        loginAs(UserType.STUDENT)
        val quiz = share("Quiz 1", attempts = 1, start = System.currentTimeMillis() - 60_000)
        val activity = open()
        activity.showing(1)
        assertEquals(View.GONE, activity.row(0).findViewById<View>(R.id.iv_edit).visibility)
        click(activity.row(0), R.id.iv_share)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CMSWebviewActivity::class.java.name, started.component!!.className)
        assertEquals("${backend.baseUrl}diy/test/$quiz/appear?attempt=1", started.getStringExtra(CMSWebviewActivity.PARAM_CMS_URL))

        // The test page finished: the list is loaded again, and the test's stats are open to the student now.
        val page = Robolectric.buildActivity(CMSWebviewActivity::class.java, started).setup().get()
        click(page.window.decorView, R.id.btn_done)
        val loads = listRequests().size
        shadowOf(activity).receiveResult(started, shadowOf(page).resultCode, null)
        idleUntil { listRequests().size == loads + 1 }
        activity.showing(1)
        activity.row(0).performClick()
        assertEquals("TEST_STATS", shadowOf(activity).nextStartedActivity.getStringExtra(DeepLinkActivity.PARAM_SCREEN))
    }

    @Test
    fun anUpcomingTestShowsWhenItOpensAndCannotBeAttemptedYet() {
        loginAs(UserType.STUDENT)
        val start = System.currentTimeMillis() + 86_400_000
        share("Quiz 1", start = start)
        val activity = open()
        activity.showing(1)
        activity.row(0).performClick()
        val sheets = activity.supportFragmentManager.fragments.single().childFragmentManager
        idleUntil { sheets.fragments.any { it is UpcomingTestSheet && it.view != null } }
        assertTrue((sheets.fragments.first { it is UpcomingTestSheet }.view as TextView).text.contains(DateFormatter.format(start)))

        click(activity.row(0), R.id.iv_share)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The test has not started yet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aTutorSharesATest() {
        loginAs(UserType.TUTOR)
        val start = System.currentTimeMillis() + 86_400_000
        val quiz = share("Quiz 1", attempts = 3, start = start, end = start + 3_600_000)
        val activity = open()
        activity.showing(1)
        click(activity.row(0), R.id.iv_share)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val url = "${backend.baseUrl}diy/test/$quiz"
        fun field(id: Int) = sheet.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Quiz 1", field(R.id.tv_test_name))
        assertEquals(url, field(R.id.tv_test_url))
        assertEquals("3", field(R.id.tv_attempts))
        assertEquals(DateFormatter.format(start) + " - " + DateFormatter.format(start + 3_600_000), field(R.id.tv_duration))

        sheet.findViewById<View>(R.id.btn_copy)!!.performClick()
        assertEquals(url, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())
        sheet.findViewById<View>(R.id.share_whatsapp)!!.performClick()
        val whatsapp = shadowOf(activity).nextStartedActivity
        assertEquals("WHATSAPP_SHARE", whatsapp.getStringExtra(DeepLinkActivity.PARAM_SCREEN))
        assertEquals("Quiz 1: $url", whatsapp.getStringExtra(DeepLinkActivity.PARAM_ONE))
        sheet.findViewById<View>(R.id.btn_dismiss)!!.performClick()
        assertFalse(sheet.isShowing)
    }

    @Test
    fun aTutorPreviewsATestAndIsToldWhenItHasNoStats() {
        loginAs(UserType.TUTOR)
        share("Quiz 1")
        val activity = open()
        activity.showing(1)
        activity.row(0).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals("TEST_PREVIEW", preview.getStringExtra(DeepLinkActivity.PARAM_SCREEN))
        assertEquals(store.library.single().id, preview.getStringExtra(DeepLinkActivity.PARAM_ONE))
        click(activity.row(0), R.id.iv_other)
        assertEquals(app.getString(R.string.stats_not_available), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSubFolderOpensInItsOwnScreen() {
        loginAs(UserType.TUTOR)
        val algebra = share("Algebra", "folder")
        share("Quadratics", parent = algebra)
        val activity = open()
        activity.showing(1)
        activity.row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MultilevelFolderDetailsActivity::class.java.name, started.component!!.className)
        val folder = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, started).setup().get()
        assertEquals("Algebra", folder.text(R.id.tv_title))
        folder.showing(1)
        assertEquals(listOf("Quadratics"), folder.names())
        assertEquals("/tutor/api/v2/diy/shared-test/list/$algebra", listRequests().last().path)
    }

    @Test
    fun aTutorRenamesAFolderAndSetsItsTags() {
        loginAs(UserType.TUTOR)
        val maths = backend.folders.addTag("Maths")
        backend.folders.addTag("Physics")
        val algebra = share("Algebra", "folder")
        val activity = open()
        activity.showing(1)
        click(activity.row(0), R.id.iv_edit)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(8, started.getIntExtra(NewFolderActivity.PARAM_TYPE, 0))
        val form = Robolectric.buildActivity(NewFolderActivity::class.java, started).setup().get()
        assertEquals("Algebra", form.text(R.id.et_folder_name))
        form.findViewById<EditText>(R.id.et_folder_name).setText("Algebra I")

        click(form.window.decorView, R.id.tv_tags)
        idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        val pick = shadowOf(form).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectTagsActivity::class.java, pick).setup().get()
        val boxes = picker.findViewById<LinearLayout>(R.id.ll_tags)
        assertEquals("Maths", (boxes.getChildAt(0) as CheckBox).text)
        boxes.getChildAt(0).performClick()
        click(picker.window.decorView, R.id.btn_done)
        shadowOf(form).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Maths", form.text(R.id.tv_tags))

        click(form.window.decorView, R.id.btn_save)
        idleUntil { form.isFinishing }
        val body = JsonParser.parseString(backend.lastRequest("/tutor/api/v2/diy/folder")!!.body).asJsonObject
        assertEquals(algebra, body.get("_id").asString)
        val folder = store.find(algebra)!!
        assertEquals("Algebra I", folder.get("name").asString)
        assertEquals(listOf(maths), folder.getAsJsonArray("tags").map { it.asInt })

        shadowOf(activity).receiveResult(started, shadowOf(form).resultCode, null)
        idleUntil { activity.names() == listOf("Algebra I") }
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheListLoadedAgain() {
        loginAs(UserType.TUTOR)
        share("Quiz 1")
        backend.expireToken(dataManager.accessToken)
        val activity = open()
        activity.showing(1)
        assertEquals(2, listRequests().size)
    }

    @Test
    fun aSecondScrollToTheEndWhileAPageLoadsAsksForItOnce() {
        loginAs(UserType.TUTOR)
        (1..25).forEach { share("Quiz $it") }
        val activity = open()
        activity.showing(20)
        activity.scrollToEnd(times = 2)
        activity.showing(25)
        assertEquals(1, listRequests().count { it.query["offset"] == "20" })
    }
}
