package co.classplus.app.ui.tutor.batchdetails.students.addstudent

import android.os.Bundle
import android.widget.TextView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity

/**
 * Adding students to a batch. Its own screen is not part of this app: it shows the batch that
 * students are to be added to, and adds none.
 */
class AddStudentsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.add_students_to, intent.getStringExtra(PARAM_BATCH_CODE)) })
    }

    companion object {
        /**
         * Callers should use this constant, so the key matches what onCreate reads.
         */
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
    }
}
