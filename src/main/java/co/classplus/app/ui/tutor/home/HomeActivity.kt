/*
 * Opens the tutor home. When the session is active it shows the organisation name, starts the
 * session's background work and adds the dashboard once. The name is shown again whenever the
 * organisation details finish loading. Without an active session the screen shows only its layout.
 */
package co.classplus.app.ui.tutor.home

import android.os.Bundle
import android.widget.TextView
import app.ui.base.BaseViewModel.Companion.ViewEvent
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.home.dashboard.DashboardFragment

class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // After a login the home loads the organisation, registers for push and checks the
        // blocked apps; socket events reach the screens from here on.
        if (baseViewModel.isSessionActive()) {
            // Shows the name already held before the fetch; OrgDetailsLoadedEvent refreshes it.
            showOrgName()
            baseViewModel.fetchOrganizationDetails()
            baseViewModel.registerFcmToken(baseViewModel.getTenantKey())
            baseViewModel.fetchBlockedPackages()
            baseViewModel.subscribeToSocketEvents()
            // A restored activity gets its dashboard back from the fragment manager, so adding it
            // again would stack a second one.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fl_dashboard, DashboardFragment()).commit()
        }
    }

    override fun onViewEvent(event: ViewEvent) {
        super.onViewEvent(event)
        if (event is ViewEvent.OrgDetailsLoadedEvent) showOrgName()
    }

    private fun showOrgName() {
        findViewById<TextView>(R.id.tv_org_name).text = baseViewModel.getOrgName()
    }
}
