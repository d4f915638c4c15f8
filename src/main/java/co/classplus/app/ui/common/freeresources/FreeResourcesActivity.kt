package co.classplus.app.ui.common.freeresources

import android.os.Bundle
import app.freetest.viewmodel.TestFolderFragment
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity

/** The free resources: the free tests' top folder, which loads when its fragment asks. */
class FreeResourcesActivity : BaseActivity(), TestFolderFragment.RefreshListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_resources)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, TestFolderFragment.newInstance(null, true)).commit()
        }
    }

    override fun onRefresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TestFolderFragment)?.refreshList()
    }
}
