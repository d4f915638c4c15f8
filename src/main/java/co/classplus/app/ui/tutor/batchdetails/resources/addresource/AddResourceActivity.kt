package co.classplus.app.ui.tutor.batchdetails.resources.addresource

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BatchBaseModel

/**
 * Adding a video to a batch or to the free material, whose own screen is not part of this app: shows
 * where the video would go, and Done gives RESULT_OK back (back gives a cancel).
 */
class AddResourceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
        // The layout is built in code. Its lines show the extras it was opened with, using false
        // and 0 when they are missing.
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = listOf("batch: ${batch?.batchCode}", "PARAM_FREE_RESOURCE: ${intent.getBooleanExtra("PARAM_FREE_RESOURCE", false)}",
                    "PARENT_FOLDER_ID: ${intent.getIntExtra("PARENT_FOLDER_ID", 0)}").joinToString("\n")
            })
            addView(Button(context).apply {
                setText(R.string.done_adding)
                // Done is the only way to return RESULT_OK.
                setOnClickListener { setResult(RESULT_OK); finish() }
            })
        })
    }
}
