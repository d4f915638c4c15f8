/*
 * Shows one study-material folder: it sets the title from the PARAM_NAME extra and hosts a
 * StudyMaterialFragment whose arguments are this screen's whole extras bundle.
 */
package co.classplus.app.ui.common.freeresources.studymaterial.folderdetail

import android.os.Bundle
import android.widget.TextView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment

/** A study-material folder: its name, and its content in a StudyMaterialFragment, whose arguments are this screen's extras. */
class FolderDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder_detail)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(PARAM_NAME)
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_study_material, StudyMaterialFragment.newInstance(intent.extras ?: Bundle())).commit()
        }
    }

    companion object {
        const val PARAM_NAME = "PARAM_NAME"
    }
}
