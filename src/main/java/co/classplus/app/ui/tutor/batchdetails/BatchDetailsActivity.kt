/*
 * Runs the batch screen from three presenter live data. The batch fetch fills the header and the
 * live-class button and, on success only, asks for the tab order. The tab-order answer builds the
 * tab strip, and the optional video-status answer fills one line. The tab factories read the batch
 * field when a tab is opened, not when the map is built, so tabs opened after the load get the
 * loaded batch. Fragments reach the loaded batch and the filter label through the host methods at
 * the end.
 */
package co.classplus.app.ui.tutor.batchdetails

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.batch.detail.BatchDetailPresenter
import app.batch.detail.showLiveCardSheet
import app.batch.resources.BatchResourcesFragment
import app.ui.tutor.attendance.list.TutorAttendanceFragment
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import app.ui.base.ApiError
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import co.alicia.hutmk.R
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.ui.base.BaseActivity

/**
 * A batch's screen, opened for its code (PARAM_BATCH_CODE): its name and code, its live-class card, and
 * its tabs in the order that the batch's tab settings give. Opened with PARAM_YOUTUBE_KEY, it also
 * shows the status of that YouTube video in the batch.
 */
class BatchDetailsActivity : BaseActivity(), BatchResourcesFragment.ResourcesHost, TutorAttendanceFragment.AttendanceHost,
    StudentsFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate, before the observers and fetches that use it.
     */
    private lateinit var presenter: BatchDetailPresenter
    /**
     * Null until the first successful batch fetch; getBatch, isBatchActive, onAddStudentsClick and
     * the tab factories all read it, so before that they see null.
     */
    private var batch: BatchList? = null
    /**
     * Tab names in the server's order; empty until a tab-order answer arrives, and left empty when
     * that answer carries no data.
     */
    private var tabOrder: List<String> = emptyList()

    /** The tabs, under the names that the tab order uses: each one's title, and its fragment for the batch. */
    private val tabs: LinkedHashMap<String, Pair<Int, () -> Fragment>> = linkedMapOf(
        TAB_VIDEOS to (R.string.videos to { BatchResourcesFragment.newInstance(batch, batch?.coownerSettings, false, 0) }),
        TAB_ATTENDANCE to (R.string.attendance to { TutorAttendanceFragment.newInstance(batch?.coownerSettings ?: BatchCoownerSettings()) }),
        TAB_STUDY_MATERIAL to (R.string.free_resources_study_material to {
            // A missing batch id goes to the fragment as 0.
            StudyMaterialFragment.newInstance(batch, batch?.batchId ?: 0, batch?.batchCode, batch?.coownerSettings, batch?.studyMaterialUrl)
        }),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_details)
        // The provider keeps one presenter per activity across configuration changes, so a
        // recreated screen observes the same live data.
        presenter = ViewModelProvider(this, vmFactory)[BatchDetailPresenter::class.java]
        presenter.getBatchDetailLiveData().observe(this) { onBatchDetail(it) }
        presenter.getTabsOrderLiveData().observe(this) { onTabsOrder(it) }
        presenter.getResourceStatusLiveData().observe(this) { onResourceStatus(it) }
        val code = intent.getStringExtra(PARAM_BATCH_CODE)
        // The same code goes in as both arguments, and it is null when the extra is absent.
        presenter.fetchBatchDetail(code, code)
        // Without the extra no status is fetched, and tv_video_status keeps the visibility the
        // layout gives it.
        if (intent.hasExtra(PARAM_YOUTUBE_KEY)) presenter.fetchResourceStatus(intent.getStringExtra(PARAM_YOUTUBE_KEY), code)
    }

    private fun onBatchDetail(resource: Resource<BatchList>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // A success without data leaves the header as it was and fetches no tab order, so
                // no tabs appear.
                val batch = resource.data ?: return
                this.batch = batch
                findViewById<TextView>(R.id.tv_batch_name).text = batch.name
                findViewById<TextView>(R.id.tv_batch_code).text = batch.batchCode
                findViewById<Button>(R.id.btn_live_classes).apply {
                    visibility = if (batch.liveCard != null) View.VISIBLE else View.GONE
                    // The click shows the live card of the batch captured here, even if a later
                    // load replaces the field.
                    setOnClickListener { showLiveCardSheet(batch.liveCard, this@BatchDetailsActivity, layoutInflater) }
                }
                // The tab order is asked for only here, so the tab strip is built after the batch
                // field is set.
                presenter.fetchTabsOrder(batch.batchCode)
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                // Shows the server's error message when the error carries one, else the
                // invalid-link text; the tabs are not built.
                findViewById<TextView>(R.id.tv_batch_name).text =
                    (resource.error as? ApiError)?.errorModel?.message ?: getString(R.string.invalid_link_message)
            }
        }
    }

    /** The tabs are shown once the order is known; without it, in this screen's own order. */
    private fun onTabsOrder(resource: Resource<BatchTabsOrderSettings>) {
        if (resource.status == ResourceStatus.LOADING) return
        // Both success and error reach here. An answer with no data gives an empty order, and the
        // tabs then follow the map's own order.
        tabOrder = resource.data?.tabs.orEmpty()
        showTabs()
    }

    private fun showTabs() {
        // Videos and study material are dropped unless the presenter reports the resources
        // feature; attendance always stays. Names missing from the order sort as Int.MAX_VALUE
        // and, because sortedBy is stable, keep map order after the listed ones: the order
        // ["ATTENDANCE", "VIDEOS"] gives ATTENDANCE, VIDEOS, STUDY_MATERIAL.
        val names = tabs.keys.filter { it !in listOf(TAB_VIDEOS, TAB_STUDY_MATERIAL) || presenter.hasResourcesFeature() }
            .sortedBy { name -> tabOrder.indexOf(name).takeIf { it >= 0 } ?: Int.MAX_VALUE }
        val strip = findViewById<LinearLayout>(R.id.ll_tabs)
        // Cleared first so that a repeated tab-order answer does not add a second set of buttons.
        strip.removeAllViews()
        names.forEach { name ->
            strip.addView(Button(this).apply {
                setText(tabs.getValue(name).first)
                setOnClickListener { openTab(name) }
            })
        }
        // A tab opens only into an empty container, so a restored or already open fragment is not
        // replaced; with no tabs, nothing opens.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) names.firstOrNull()?.let { openTab(it) }
    }

    private fun openTab(name: String) {
        // Every open makes a fresh fragment from the factory and tags it with the tab name, so
        // loadInitialData can find the videos tab.
        supportFragmentManager.beginTransaction().replace(R.id.container, tabs.getValue(name).second(), name).commit()
    }

    private fun onResourceStatus(resource: Resource<ResourceStatusResponseModel>) {
        if (resource.status == ResourceStatus.LOADING) return
        findViewById<TextView>(R.id.tv_video_status).apply {
            visibility = View.VISIBLE
            // The status line falls back in turn from the returned key and status, to the server's
            // message, to the error's own message, to a generic error text.
            text = resource.data?.let { "${it.youtubeKey}: ${it.status}" }
                ?: (resource.error as? ApiError)?.errorModel?.message ?: resource.error?.message ?: getString(R.string.some_error)
        }
    }

    override fun isOwnerView(): Boolean = presenter.isTutor()

    /**
     * Reaches the videos fragment only while it is the one attached under its tag; on any other
     * tab this does nothing.
     */
    override fun loadInitialData() {
        (supportFragmentManager.findFragmentByTag(TAB_VIDEOS) as? BatchResourcesFragment)?.fetchResources()
    }

    override fun setFilterApplied(isApplied: Boolean) {
        findViewById<View>(R.id.tv_filter_applied).visibility = if (isApplied) View.VISIBLE else View.GONE
    }

    override fun getBatch(): BatchList? = batch

    /**
     * Active only for a loaded batch whose isArchive is 0; a null batch gives false.
     */
    override fun isBatchActive(): Boolean = batch?.isArchive == 0

    override fun onAddStudentsClick() {
        // The code is null when this is tapped before the batch has loaded.
        startActivity(Intent(this, AddStudentsActivity::class.java).putExtra(AddStudentsActivity.PARAM_BATCH_CODE, batch?.batchCode))
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_YOUTUBE_KEY = "PARAM_YOUTUBE_KEY"
        /**
         * The tab names that the server's tab order must use for a tab to be placed by it.
         */
        const val TAB_VIDEOS = "VIDEOS"
        const val TAB_STUDY_MATERIAL = "STUDY_MATERIAL"
        const val TAB_ATTENDANCE = "ATTENDANCE"
    }
}
