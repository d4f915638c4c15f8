/*
 * Builds a tabbed course list: one CoursesTabFragment per TabModel, all added to one container,
 * with only one of them visible at a time. Each tab's button and the search box both act on the
 * index held in shown. The index decides which fragment gets the search text.
 */
package co.classplus.app.ui.common.videostore.courseListing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.courses.tab.CoursesTabFragment
import co.alicia.hutmk.R
import co.classplus.app.data.model.videostore.storetabs.TabModel
import co.classplus.app.ui.base.BaseActivity

/**
 * The course store's listing: one CoursesTabFragment for each tab of [EXTRA_TABS], the first one
 * shown; the search text goes to the tab that is shown.
 */
class CourseListingActivity : BaseActivity() {

    /**
     * Fragments are matched to tab models by index; tabs[i] has the tag "tab0", "tab1" and so on.
     */
    private lateinit var tabs: List<CoursesTabFragment>
    /**
     * Index into tabs of the visible fragment; it can point past the end when there are no tabs.
     */
    private var shown = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        val models = intent.getParcelableArrayListExtra<TabModel>(EXTRA_TABS) ?: arrayListOf()
        // Looking up the tag first reuses the fragment that the FragmentManager restores after
        // recreation, instead of adding a second copy into fl_courses.
        tabs = models.mapIndexed { i, tab ->
            supportFragmentManager.findFragmentByTag("$TAG_TAB$i") as? CoursesTabFragment
                ?: CoursesTabFragment.newInstance(tab).also {
                    supportFragmentManager.beginTransaction().add(R.id.fl_courses, it, "$TAG_TAB$i").commit()
                }
        }
        models.forEachIndexed { i, tab ->
            findViewById<LinearLayout>(R.id.ll_tabs).addView(Button(this).apply {
                text = tab.tabCategory
                setOnClickListener { show(i) }
            })
        }
        // Runs on every creation, so after recreation the first tab is shown again.
        show(0)
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Only the visible tab gets the query, and switching tabs does not resend it.
                // getOrNull keeps an empty tab list from throwing.
                tabs.getOrNull(shown)?.emitSearchQuery(s.toString())
            }
        })
    }

    private fun show(index: Int) {
        shown = index
        supportFragmentManager.beginTransaction().apply {
            // One transaction shows the chosen fragment and hides every other one, so they switch
            // together.
            tabs.forEachIndexed { i, tab -> if (i == index) show(tab) else hide(tab) }
        }.commit()
    }

    companion object {
        /** The store's tabs: an ArrayList of TabModel. */
        const val EXTRA_TABS = "PARAM_TABS"
        private const val TAG_TAB = "tab"
    }
}
