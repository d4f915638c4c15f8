/*
 * Drives the course listing's tabs against a local backend and checks the rows shown and the query
 * each /v2/courses load carries. A fresh instance per test starts its own backend. setUp then logs
 * in a student, adds the tutor who owns every course, and names categories 7 and 8 to match
 * allTab. Each test adds courses, opens the listing with one or more tab models, and waits on the
 * main looper for a state.
 */
package app.courses.tab

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.app
import app.idleUntil
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.common.utils.CommonOnlinePayActivity
import co.classplus.app.ui.common.videostore.coursedetail.CourseDetailActivity
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import payment.gateway.PaymentGateway
import server.CourseTabRoutes
import server.CourseTabRoutes.Companion.SORT_PRICE_HIGH
import server.PurchaseRoutes

@RunWith(RobolectricTestRunner::class)
class CoursesTabFragmentTest {

    private val backend = startBackend()
    /**
     * These give tests direct access to the backend's data, which they change between loads to
     * alter what the next response holds.
     */
    private val store = backend.store
    private val tabs = backend.courseTabs
    private var me = 0
    private var tutor = 0
    private lateinit var controller: ActivityController<CourseListingActivity>
    private lateinit var fragment: CoursesTabFragment

    /**
     * The default tab has two sorts, filters 1 and 2, and categories 7 and 8, in the order the
     * popup and sheet list them.
     */
    private val allTab = TabModel(CourseTabRoutes.TAB_ALL,
        listOf(TabModel.Sort(CourseTabRoutes.SORT_NEWEST, "Newest"), TabModel.Sort(SORT_PRICE_HIGH, "Price: high to low")),
        listOf(NameId("Recorded", 1), NameId("Live", 2)), listOf(NameId("Maths", 7), NameId("Physics", 8)))

    @Before
    fun setUp() {
        me = login(Robolectric.buildActivity(HomeActivity::class.java).create().get().baseViewModel, backend, UserType.STUDENT)
        tutor = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        tabs.categories[7] = "Maths"
        tabs.categories[8] = "Physics"
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Also records the course's filter ids in the tab data, so that a filterId query can select
     * the course.
     */
    private fun course(name: String, price: Double = 100.0, category: String? = null, filters: Set<Int> = emptySet()): Int =
        store.addCourse(tutor, name, price, category).also { tabs.courseFilters[it] = filters }

    private fun open(vararg tabModels: TabModel = arrayOf(allTab)): CourseListingActivity {
        val intent = Intent(app, CourseListingActivity::class.java).putParcelableArrayListExtra(CourseListingActivity.EXTRA_TABS, arrayListOf(*tabModels))
        // setup runs the activity through resume, so the tab fragments already exist when they are
        // looked up by the tags tab0, tab1 and so on.
        controller = Robolectric.buildActivity(CourseListingActivity::class.java, intent).setup()
        fragment = tab(0)
        return controller.get()
    }

    private fun tab(index: Int) = controller.get().supportFragmentManager.findFragmentByTag("tab$index") as CoursesTabFragment

    private fun <T : View> view(id: Int, of: CoursesTabFragment = fragment): T = of.requireView().findViewById<T>(id)!!

    private fun list(of: CoursesTabFragment = fragment) = view<RecyclerView>(R.id.rv_courses, of)

    /**
     * Reads the adapter's current list, which holds every loaded course, not only the rows laid
     * out.
     */
    private fun names(of: CoursesTabFragment = fragment) = (list(of).adapter as CourseListAdapter).currentList.map { it.name }

    /**
     * Returning -1 before an adapter is set keeps a wait such as rows() == 0 from passing too
     * early.
     */
    private fun rows(of: CoursesTabFragment = fragment) = list(of).adapter?.itemCount ?: -1

    private fun loads() = backend.requests.filter { it.path == "/v2/courses" }

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Returns the check boxes in child order, so index 0 is the tab model's first filter or
     * category.
     */
    private fun sheetBoxes(list: Int) = sheet().findViewById<LinearLayout>(list).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it).findViewById<CheckBox>(R.id.cb_filter) } }

    /**
     * Reads the layout's private refresh listener and calls it, as a pull gesture would. Setting
     * the refreshing state from code does not notify that listener.
     */
    private fun pullToRefresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(view(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun theTabListsItsCoursesAPageAtATimeAndRefreshes() {
        (1..12).forEach { course("Course %02d".format(it)) }
        // This course is unpublished, and the count of 12 shows that the tab leaves it out.
        store.addCourse(tutor, "Draft", 100.0, published = false)
        open()
        idleUntil { rows() == 10 }
        assertEquals("12 COURSES", view<TextView>(R.id.tv_course_count).text.toString())
        assertEquals(mapOf("tabCategoryId" to "ALL", "search" to "", "filterId" to "", "categoryId" to "", "limit" to "10", "offset" to "0"),
            loads().single().query)

        // Showing position 9, the last row of a page of 10, loads offset 10, which adds the
        // remaining 2 courses.
        list().scrollToPosition(9)
        idleUntil { rows() == 12 }
        assertEquals("10", loads().last().query["offset"])

        course("Course 13")
        // The refresh reloads from offset 0 and replaces the list: the count reads 13, but only
        // the first page of 10 rows is shown.
        pullToRefresh()
        idleUntil { view<TextView>(R.id.tv_course_count).text.toString() == "13 COURSES" }
        assertEquals(10, rows())
        assertEquals("0", loads().last().query["offset"])
    }

    @Test
    fun aTabWithoutCoursesShowsTheEmptyPanelUntilOneIsBoughtAtTheCheckout() {
        course("Algebra")
        open(TabModel(CourseTabRoutes.TAB_PURCHASED, emptyList(), emptyList(), emptyList()))
        idleUntil { shown(R.id.ll_no_content) }
        assertFalse(shown(R.id.ll_header))
        // INVISIBLE, not GONE, so the icon keeps its space in the layout.
        assertEquals(View.INVISIBLE, view<View>(R.id.iv_filter).visibility)

        val intent = Intent(app, CommonOnlinePayActivity::class.java).putExtra(CommonOnlinePayActivity.EXTRA_COURSE_ID, store.courses.keys.single())
        val checkout = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, intent).setup().get()
        idleUntil { checkout.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        PaymentGateway.payNext()
        checkout.findViewById<View>(R.id.btn_buy).performClick()
        idleUntil { checkout.findViewById<TextView>(R.id.tv_status).text == app.getString(R.string.course_purchased) }
        // After the purchase, a refresh loads the tab again, and it now lists the one course.
        pullToRefresh()
        idleUntil { rows() == 1 }
        assertFalse(shown(R.id.ll_no_content))
        assertTrue(shown(R.id.ll_header))
    }

    @Test
    fun theSortPopupReordersTheCourses() {
        course("Cheap", 50.0)
        course("Dear", 900.0)
        course("Middle", 300.0)
        open()
        idleUntil { rows() == 3 }
        view<View>(R.id.iv_sortType).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Newest", "Price: high to low"), (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() })
        // Picking the item by its id runs the same handler as a tap. The courses are then ordered
        // by price: 900, 300, 50.
        popup.menu.performIdentifierAction(SORT_PRICE_HIGH, 0)
        idleUntil { names() == listOf("Dear", "Middle", "Cheap") }
        assertEquals("3", loads().last().query["sortId"])
        assertEquals("Price: high to low", view<TextView>(R.id.tv_sort_type).text.toString())
    }

    @Test
    fun theFilterSheetAppliesClearsAndCloses() {
        course("Algebra recorded", category = "Maths", filters = setOf(1))
        course("Algebra live", category = "Maths", filters = setOf(2))
        course("Optics recorded", category = "Physics", filters = setOf(1))
        open()
        idleUntil { rows() == 3 }

        view<View>(R.id.iv_filter).performClick()
        // Box 0 of each list is filter 1 and category 7. Only Algebra recorded has both: Algebra
        // live has filter 2, and Optics recorded is in Physics.
        sheetBoxes(R.id.ll_filters)[0].performClick()
        sheetBoxes(R.id.ll_categories)[0].performClick()
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        idleUntil { names() == listOf("Algebra recorded") && shown(R.id.dot_view) }
        assertEquals("1" to "7", loads().last().query.let { it["filterId"] to it["categoryId"] })

        // Closing drops what was checked and not applied.
        view<View>(R.id.iv_filter).performClick()
        assertEquals(listOf(true, false), sheetBoxes(R.id.ll_filters).map { it.isChecked })
        sheetBoxes(R.id.ll_filters)[1].performClick()
        sheet().findViewById<View>(R.id.iv_close).performClick()
        idleUntil { !sheet().isShowing }
        // The count is taken after the close, so the final assertion shows that clearing and
        // applying together make exactly one load.
        val requests = loads().size
        view<View>(R.id.iv_filter).performClick()
        assertEquals(listOf(true, false), sheetBoxes(R.id.ll_filters).map { it.isChecked })

        sheet().findViewById<View>(R.id.tv_clear_all).performClick()
        assertFalse((sheetBoxes(R.id.ll_filters) + sheetBoxes(R.id.ll_categories)).any { it.isChecked })
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        idleUntil { rows() == 3 && !shown(R.id.dot_view) }
        assertEquals(requests + 1, loads().size)
    }

    @Test
    fun searchTextReachesTheShownTabOnceTypingStops() {
        // The logged-in student has bought Algebra and Algebra II, so the all tab shows three rows
        // and the purchased tab two.
        val algebra = course("Algebra")
        course("Geometry")
        listOf(algebra, course("Algebra II")).forEach { backend.purchases.purchases.add(PurchaseRoutes.Purchase(me, it, "order_$it", "pay_$it", null, null)) }
        val activity = open(allTab, TabModel(CourseTabRoutes.TAB_PURCHASED, emptyList(), emptyList(), emptyList()))
        val purchased = tab(1)
        idleUntil { rows() == 3 && rows(purchased) == 2 }
        (activity.findViewById<LinearLayout>(R.id.ll_tabs).getChildAt(1)).performClick()
        idleUntil { purchased.isVisible && !fragment.isVisible }

        val search = activity.findViewById<EditText>(R.id.et_search)
        // The three texts are set with no idling between them. Only one load with a non-empty
        // search reaches the backend, and it is for the purchased tab. So the search waits for
        // typing to stop and goes only to the tab on screen.
        listOf("a", "al", "algebra ii").forEach { search.setText(it) }
        idleUntil { names(purchased) == listOf("Algebra II") }
        val searches = loads().filter { it.query["search"] != "" }
        assertEquals(1, searches.size)
        assertEquals("PURCHASED", searches.single().query["tabCategoryId"])
    }

    @Test
    fun aCourseOpensItsCourseScreen() {
        course("Algebra")
        val geometry = course("Geometry")
        val activity = open()
        idleUntil { rows() == 2 }
        (0 until list().childCount).map { list().getChildAt(it) }.first { (it as TextView).text == "Geometry" }.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(geometry, intent.getIntExtra(CourseDetailActivity.EXTRA_COURSE_ID, -1))

        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.tv_course_name).text == "Geometry" }
    }

    @Test
    fun comingBackToTheTabReloadsTheFirstPageInsteadOfAppendingOne() {
        (1..12).forEach { course("Course %02d".format(it)) }
        open()
        idleUntil { rows() == 10 }
        // Stopping and then resuming the activity brings the fragment back into view, which
        // triggers a new load.
        controller.pause().stop()
        controller.start().resume()
        idleUntil { loads().size == 2 && fragment.presenter.isLoading().not() }
        assertEquals(10, rows())
        assertEquals("0", loads().last().query["offset"])
        // Ten rows holding the first ten courses show that the reload replaced the list; appending
        // a page would have given 20 rows.
        assertEquals((1..10).map { "Course %02d".format(it) }, names())
    }

    @Test
    fun aFailedPageShowsItsMessageAndRetryStartsFromTheFirstPage() {
        (1..12).forEach { course("Maths %02d".format(it), category = "Maths") }
        course("Optics", category = "Physics")
        open()
        idleUntil { rows() == 10 }
        view<View>(R.id.iv_filter).performClick()
        sheetBoxes(R.id.ll_categories)[0].performClick()
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        idleUntil { view<TextView>(R.id.tv_course_count).text.toString() == "12 COURSES" }

        // With category 7 gone from the backend, the next page, which is still filtered by 7,
        // fails with the backend's message.
        tabs.categories.remove(7)
        list().scrollToPosition(9)
        idleUntil { shown(R.id.ll_no_connection) }
        assertEquals("Unknown category 7", view<TextView>(R.id.tv_no_connection_msg).text.toString())
        // On the failure the whole list is emptied and the header hidden, not just the next page
        // left out.
        assertEquals(0, rows())
        assertFalse(shown(R.id.ll_header))

        // The retry drops the applied filter and category and starts from offset 0, so the first
        // 10 of the 13 courses show.
        view<View>(R.id.btn_retry).performClick()
        idleUntil { rows() == 10 }
        assertEquals(mapOf("filterId" to "", "categoryId" to "", "offset" to "0"),
            loads().last().query.filterKeys { it in setOf("filterId", "categoryId", "offset") })
        assertFalse(shown(R.id.ll_no_connection))
        assertTrue(shown(R.id.ll_header))
    }
}
