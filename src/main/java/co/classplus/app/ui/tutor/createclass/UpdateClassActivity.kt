/*
 * Edits one class. The presenter holds the start and end times, seeded from the extras. Each
 * picker writes its time into the presenter and redraws both labels. Save sends the class and
 * batch ids, and onClassUpdated closes the screen with RESULT_OK.
 */
package co.classplus.app.ui.tutor.createclass

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import app.utils.DateUtils
import co.alicia.hutmk.R

/**
 * Edits one class of a batch (PARAM_CLASS_ID): its times, shown from PARAM_START_TIME and
 * PARAM_END_TIME ("HH:mm"), its subject and its faculty.
 */
class UpdateClassActivity : ClassFormActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent.inject(this)
        setUpForm(R.layout.activity_update_class)
        // A missing time becomes "", which pickTime opens at midnight.
        presenter.setStartTime(intent.getStringExtra(PARAM_START_TIME) ?: "")
        presenter.setEndTime(intent.getStringExtra(PARAM_END_TIME) ?: "")
        showTimes()
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            pickTime(presenter.getStartTime()) { presenter.setStartTime(it); showTimes() }
        }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            pickTime(presenter.getEndTime()) { presenter.setEndTime(it); showTimes() }
        }
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            // A missing class id is sent as -1.
            presenter.updateClass(intent.getIntExtra(PARAM_CLASS_ID, -1), batchId)
        }
    }

    private fun showTimes() {
        findViewById<TextView>(R.id.tv_start_time).text = DateUtils.formatTime(presenter.getStartTime())
        findViewById<TextView>(R.id.tv_end_time).text = DateUtils.formatTime(presenter.getEndTime())
    }

    override fun onClassUpdated() {
        showToast(getString(R.string.class_updated))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Left empty; this screen only updates classes.
     */
    override fun onClassesAdded() {}

    companion object {
        const val PARAM_CLASS_ID = "PARAM_CLASS_ID"
        const val PARAM_START_TIME = "PARAM_START_TIME"
        const val PARAM_END_TIME = "PARAM_END_TIME"
    }
}
