package co.classplus.app.ui.common.freeresources

import android.os.Bundle
import app.batch.resources.BatchResourcesFragment
import app.freetest.viewmodel.TestFolderFragment
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity

/** The free resources: the free tests' top folder, which loads when its fragment asks, and the free videos' top folder. */
class FreeResourcesActivity : BaseActivity(), TestFolderFragment.RefreshListener, BatchResourcesFragment.ResourcesHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_resources)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, TestFolderFragment.newInstance(null, true))
                .replace(R.id.container_videos, BatchResourcesFragment.newInstance(null, null, true, 0)).commit()
        }
    }

    override fun onRefresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TestFolderFragment)?.refreshList()
    }

    override fun isOwnerView(): Boolean = baseViewModel.isTutor()

    override fun loadInitialData() {
        (supportFragmentManager.findFragmentById(R.id.container_videos) as? BatchResourcesFragment)?.fetchResources()
    }

    /** The videos list shows its own filter mark. */
    override fun setFilterApplied(isApplied: Boolean) {}
}
