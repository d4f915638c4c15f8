/*
 * Shows each extra of its launching intent on its own line as "name: value", for the keys that
 * createIntent writes. createIntent is the one place here that builds that intent. It also puts
 * PARAM_SHAREABILITY_DATA, which this screen does not show.
 */
package co.classplus.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.classplus.app.ui.common.appSharability.data.AppSharingData

/** The YouTube player, which is not part of this app: shows the video it was opened for and where from. */
class YTPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // A key that is absent, or an intent with no extras, prints as "null".
            text = listOf(PARAM_VIDEO_KEY, PARAM_IS_HTML, PARAM_SPEED_CONTROL, PARAM_SOURCE_ID, PARAM_SOURCE, PARAM_RESOURCE_ID)
                .joinToString("\n") { "$it: ${intent.extras?.get(it)}" }
        })
    }

    companion object {
        const val PARAM_IS_HTML = "PARAM_IS_HTML"
        const val PARAM_SPEED_CONTROL = "PARAM_SPEED_CONTROL"
        const val PARAM_VIDEO_KEY = "PARAM_VIDEO_KEY"
        const val PARAM_SOURCE_ID = "PARAM_SOURCE_ID"
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID"
        const val PARAM_SHAREABILITY_DATA = "PARAM_SHAREABILITY_DATA"

        /**
         * Every key is always put, so null strings and a null share object travel as null values,
         * and resourceId always travels as an Int.
         */
        fun createIntent(context: Context, isHtml: Boolean, speedControl: Boolean, key: String?, sourceId: String?, source: String?,
                         resourceId: Int, shareData: AppSharingData?): Intent =
            Intent(context, YTPlayerActivity::class.java).putExtra(PARAM_IS_HTML, isHtml).putExtra(PARAM_SPEED_CONTROL, speedControl)
                .putExtra(PARAM_VIDEO_KEY, key).putExtra(PARAM_SOURCE_ID, sourceId).putExtra(PARAM_SOURCE, source)
                .putExtra(PARAM_RESOURCE_ID, resourceId).putExtra(PARAM_SHAREABILITY_DATA, shareData)
    }
}
