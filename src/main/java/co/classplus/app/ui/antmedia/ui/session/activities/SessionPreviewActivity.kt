/*
 * Shows a live class's room name before joining, and joins when asked. onCreate copies the title
 * and role extras into JoinSessionViewModel. One handler observes both join answers and prints the
 * room id and role, and errors appear in the same status line. Each tap on join counts an attempt,
 * then calls joinSession with the entity name and rejoin flag.
 */
package co.classplus.app.ui.antmedia.ui.session.activities

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.live.session.viewmodel.JoinSessionViewModel
import co.alicia.hutmk.R
import co.classplus.app.data.model.common.deeplink.ParamList
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.ui.base.BaseActivity

/** The pre-join screen of a live class: shows the room and joins it. */
class SessionPreviewActivity : BaseActivity() {

    lateinit var viewModel: JoinSessionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_preview)
        // vmFactory is injected in BaseActivity.onCreate, so this line must follow super.onCreate.
        viewModel = ViewModelProvider(this, vmFactory)[JoinSessionViewModel::class.java]
        viewModel.roomName = intent.getStringExtra(LiveSessionActivity.EXTRA_TITLE) ?: ""
        // Defaults to -1 when the extra is absent.
        viewModel.roleId = intent.getIntExtra(EXTRA_ROLE_ID, -1)
        val payload = ParamList(intent.getStringExtra(LiveSessionActivity.EXTRA_ENTITY_NAME),
            intent.getBooleanExtra(LiveSessionActivity.EXTRA_REJOIN, false))
        findViewById<TextView>(R.id.tv_room_name).text = viewModel.roomName
        val status = findViewById<TextView>(R.id.tv_join_status)
        // One handler serves both answers. A missing data object shows null for the room and role.
        val onJoined = { response: JoinHMSSessionResponseModel ->
            status.text = getString(R.string.live_joined, response.data?.roomId, response.data?.role)
        }
        viewModel.joinResponse.observe(this, onJoined)
        viewModel.joinResponseV3.observe(this, onJoined)
        viewModel.errorResponse.observe(this) { status.text = it.message }
        findViewById<TextView>(R.id.btn_join).setOnClickListener {
            // The attempt is counted before the call is made.
            viewModel.joinAttempts++
            viewModel.joinSession(payload)
        }
    }

    companion object {
        const val EXTRA_ROLE_ID = "PARAM_ROLE_ID"
    }
}
