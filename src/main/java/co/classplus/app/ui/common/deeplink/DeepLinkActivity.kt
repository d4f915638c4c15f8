package co.classplus.app.ui.common.deeplink

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The screen a deeplink opens. The screens that deeplinks name are not part of this app, so it
 * shows the screen's name and parameters that it was given.
 */
class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built in code; this screen has no layout.
        setContentView(TextView(this).apply {
            // Absent extras are skipped, so there are no empty lines. With none given, the screen
            // is blank.
            text = listOfNotNull(intent.getStringExtra(PARAM_SCREEN), intent.getStringExtra(PARAM_ONE), intent.getStringExtra(PARAM_TWO))
                .joinToString("\n")
        })
    }

    companion object {
        const val PARAM_SCREEN = "PARAM_SCREEN"
        const val PARAM_ONE = "PARAM_ONE"
        const val PARAM_TWO = "PARAM_TWO"
    }
}
