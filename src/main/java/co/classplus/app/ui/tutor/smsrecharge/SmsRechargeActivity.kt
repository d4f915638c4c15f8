package co.classplus.app.ui.tutor.smsrecharge

import android.os.Bundle
import android.widget.TextView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity

/**
 * The recharge of the organisation's SMS or, with "live" true, live-class credits. Its own screen and the
 * payment are not part of this app: it shows what is to be recharged, and recharges nothing.
 */
class SmsRechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            // Without the "live" extra the screen is about SMS.
            setText(if (intent.getBooleanExtra("live", false)) R.string.recharge_live_classes else R.string.recharge_sms)
        })
    }
}
