package co.classplus.app.ui.common.freeresources.freetest.addtests

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.testfolder.ui.ImportTestFragment
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.ui.base.BaseActivity

/**
 * Picks a test or folder of the test library to import as a free test: opens at the library's
 * root, a folder row opens that folder's list, and import goes on to the timeline screen. Once the
 * test is saved there, this screen returns RESULT_OK. Its extras are handed on to the timeline.
 */
class ImportFreeTestActivity : BaseActivity(), ImportTestFragment.ImportSelectionListener {

    /**
     * Only RESULT_OK is passed back, and it also closes the picker. A timeline left any other way
     * returns here with the current folder still open.
     */
    private val timelineLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_free_test)
        // Only on a fresh start, with a null id, which opens the library's root list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, ImportTestFragment.newInstance(null)).commit()
        }
    }

    /**
     * Each opened folder goes on the back stack, so Back returns to the list it was opened from.
     */
    override fun onTestItemSelected(item: TestFolderListItem) {
        supportFragmentManager.beginTransaction().replace(R.id.container, ImportTestFragment.newInstance(item.id))
            .addToBackStack(null).commit()
    }

    override fun onImportRequested(item: TestFolderListItem) {
        // This screen's own extras are copied along with the picked item, so whatever the caller
        // set also reaches the timeline.
        timelineLauncher.launch(
            Intent(this, ImportTestTimelineActivity::class.java).putExtras(intent).putExtra(ImportTestTimelineActivity.PARAM_ITEM, item)
        )
    }
}
