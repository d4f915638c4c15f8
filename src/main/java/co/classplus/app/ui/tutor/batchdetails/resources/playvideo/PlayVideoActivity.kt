package co.classplus.app.ui.tutor.batchdetails.resources.playvideo

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The player of other videos, which is not part of this app: shows the video it was opened for and where from. */
class PlayVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // Each key is shown with its value, or with null when it is absent or no extras came.
            text = listOf("PARAM_VIDEO_ID", "PARAM_VIDEO_RESOURCE_ID", "PARAM_SOURCE", "PARAM_SOURCE_ID", "PARAM_IS_HIDE_SUGGESTION")
                .joinToString("\n") { "$it: ${intent.extras?.get(it)}" }
        })
    }
}
