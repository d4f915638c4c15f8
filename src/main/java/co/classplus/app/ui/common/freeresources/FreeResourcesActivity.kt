package co.classplus.app.ui.common.freeresources

import android.os.Bundle
import android.view.View
import app.freetest.viewmodel.TestFolderFragment
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment

/** The free resources: the free tests' top folder, which loads when its fragment asks, and the free study material's. */
class FreeResourcesActivity : BaseActivity(), TestFolderFragment.RefreshListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_resources)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, TestFolderFragment.newInstance(null, true)).commit()
        }
        findViewById<View>(R.id.btn_free_tests).setOnClickListener { showStudyMaterial(false) }
        findViewById<View>(R.id.btn_study_material).setOnClickListener { showStudyMaterial(true) }
    }

    /** Shows the study material's tab (its fragment is added when first shown) or the free tests'. */
    private fun showStudyMaterial(show: Boolean) {
        if (show && supportFragmentManager.findFragmentById(R.id.fl_study_material) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_study_material, StudyMaterialFragment.newInstance()).commit()
        }
        findViewById<View>(R.id.container).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fl_study_material).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onRefresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TestFolderFragment)?.refreshList()
    }
}
