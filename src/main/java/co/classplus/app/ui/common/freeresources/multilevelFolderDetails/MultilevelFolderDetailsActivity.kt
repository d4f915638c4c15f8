package co.classplus.app.ui.common.freeresources.multilevelFolderDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.freetest.viewmodel.TestFolderFragment
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity

/**
 * A folder inside a folder: shows its name and, for the fragment that the caller names, that
 * fragment for this folder. The free tests' fragment loads when it asks.
 */
class MultilevelFolderDetailsActivity : BaseActivity(), TestFolderFragment.RefreshListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multilevel_folder_details)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(PARAM_NAME)
        if (savedInstanceState == null && intent.getStringExtra(PARAM_FRAGMENT) == TestFolderFragment::class.simpleName) {
            val fragment = TestFolderFragment.newInstance(intent.getStringExtra(PARAM_ID), intent.getBooleanExtra(PARAM_FILTER_VISIBLE, true))
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }

    override fun onRefresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TestFolderFragment)?.refreshList()
    }

    companion object {
        const val PARAM_NAME = "PARAM_NAME"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_FRAGMENT = "PARAM_FRAGMENT"
        const val PARAM_TAGS = "PARAM_TAGS"
        const val PARAM_FILTER_VISIBLE = "PARAM_FILTER_VISIBLE"

        fun launch(activity: Activity, name: String?, id: String?, fragment: String?, tags: ArrayList<NameId>?, isFilterVisible: Boolean) {
            activity.startActivity(
                Intent(activity, MultilevelFolderDetailsActivity::class.java).putExtra(PARAM_NAME, name).putExtra(PARAM_ID, id)
                    .putExtra(PARAM_FRAGMENT, fragment).putParcelableArrayListExtra(PARAM_TAGS, tags).putExtra(PARAM_FILTER_VISIBLE, isFilterVisible)
            )
        }
    }
}
