package co.classplus.app.ui.tutor.attendance

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.utils.DateUtils
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.ui.base.BaseActivity

/**
 * The attendance-marking screen, whose own code is not part of this program: it shows the batch,
 * the day and the class it was opened for, and answers RESULT_OK when the user confirms.
 */
class AttendanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        val batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
        val event = intent.getSerializableExtra("PARAM_EVENT") as? Timing
        // This is null when no Timing extra came. A missing start or end time is formatted from an
        // empty string.
        val time = event?.let { "${DateUtils.formatTime(it.dayStartTime ?: "")} – ${DateUtils.formatTime(it.dayEndTime ?: "")}" }
        // listOfNotNull drops missing parts, so a missing batch, date or time leaves no blank
        // line.
        findViewById<TextView>(R.id.tv_attendance_details).text = listOfNotNull(
            batch?.let { "Batch ${it.batchId}" },
            intent.getStringExtra("PARAM_DATE"),
            if (intent.getBooleanExtra("PARAM_NO_EVENT_ATTENDANCE", false)) "No class" else time,
        ).joinToString("\n")
        findViewById<Button>(R.id.btn_confirm_attendance).apply {
            // Without PARAM_CAN_TAKE_ATTENDANCE the button stays disabled, so RESULT_OK cannot be
            // returned.
            isEnabled = intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false)
            setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
