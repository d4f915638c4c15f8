package co.classplus.app.ui.common.freeresources

import android.os.Bundle
import android.view.View
import app.batch.resources.BatchResourcesFragment
import app.freetest.viewmodel.TestFolderFragment
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment

/** The free resources: the free tests' top folder, which loads when its fragment asks, and the free videos' top folder and the free study material's. */
class FreeResourcesActivity : BaseActivity(), TestFolderFragment.RefreshListener, BatchResourcesFragment.ResourcesHost {

    /**
     * On a fresh start only. After recreation the fragment manager restores both fragments, and
     * replacing them here would drop their state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_resources)
        if (savedInstanceState == null) {
            // A null folder id opens the top folder of the free tests. The top folder of the free
            // videos opens with folder id 0.
            supportFragmentManager.beginTransaction().replace(R.id.container, TestFolderFragment.newInstance(null, true))
                .replace(R.id.container_videos, BatchResourcesFragment.newInstance(null, null, true, 0)).commit()
        }
        findViewById<View>(R.id.btn_free_tests).setOnClickListener { showStudyMaterial(false) }
        findViewById<View>(R.id.btn_study_material).setOnClickListener { showStudyMaterial(true) }
    }

    /** Shows the study material's tab (its fragment is added when first shown) or the free tests'. */
    private fun showStudyMaterial(show: Boolean) {
        // The study material's fragment is added only the first time its tab opens and is kept
        // after that. Switching tabs only hides or shows the frames.
        if (show && supportFragmentManager.findFragmentById(R.id.fl_study_material) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_study_material, StudyMaterialFragment.newInstance()).commit()
        }
        findViewById<View>(R.id.container).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.container_videos).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fl_study_material).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The tests' fragment asks for this. Only a TestFolderFragment in the container is refreshed;
     * with anything else nothing happens.
     */
    override fun onRefresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TestFolderFragment)?.refreshList()
    }

    override fun isOwnerView(): Boolean = baseViewModel.isTutor()

    /**
     * The videos' fragment asks its host to load. The lookup uses container_videos, so only that
     * frame's fragment fetches.
     */
    override fun loadInitialData() {
        (supportFragmentManager.findFragmentById(R.id.container_videos) as? BatchResourcesFragment)?.fetchResources()
    }

    /** The videos list shows its own filter mark. */
    override fun setFilterApplied(isApplied: Boolean) {}
}
