/*
 * Lists the extras it was opened with, one "key: value" line each, in a plain TextView.
 * createIntent fills those extras from a ContentBaseModel and the caller's source code.
 */
package co.classplus.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.classplus.app.data.model.videostore.content.ContentBaseModel

/** The player of hosted videos, which is not part of this app: shows the video it was opened for (id, host, url, watermark). */
class OnlineExoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // An extra that is missing shows as "null" on its line.
            text = listOf(PARAM_ID, PARAM_HOST, PARAM_URL, PARAM_WATERMARK_URL, PARAM_SOURCE)
                .joinToString("\n") { "$it: ${intent.extras?.get(it)}" }
        })
    }

    companion object {
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_HOST = "PARAM_HOST"
        const val PARAM_URL = "PARAM_URL"
        const val PARAM_WATERMARK_URL = "PARAM_WATERMARK_URL"
        const val PARAM_SOURCE = "PARAM_SOURCE"

        /**
         * Every extra is taken from the content except the source, which the caller supplies.
         */
        fun createIntent(context: Context, content: ContentBaseModel, source: Int): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java).putExtra(PARAM_ID, content.id).putExtra(PARAM_HOST, content.host)
                .putExtra(PARAM_URL, content.url).putExtra(PARAM_WATERMARK_URL, content.watermarkUrl).putExtra(PARAM_SOURCE, source)
    }
}
