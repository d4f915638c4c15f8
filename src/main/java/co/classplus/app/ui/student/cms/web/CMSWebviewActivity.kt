package co.classplus.app.ui.student.cms.web

import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity

/**
 * The test's web page, which is not part of this app: shows the link that it is given. Finishing
 * the test returns RESULT_OK; leaving with back does not.
 */
class CMSWebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cms_webview)
        // When PARAM_CMS_URL is missing, the text is left empty.
        findViewById<TextView>(R.id.tv_url).text = intent.getStringExtra(PARAM_CMS_URL)
        findViewById<View>(R.id.btn_done).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Callers must put the link under exactly this key.
         */
        const val PARAM_CMS_URL = "PARAM_CMS_URL"
    }
}
