/*
 * Gives each screen dependency injection, a shared view model and app-wide event handling.
 * onCreate builds an AppComponent from the application's base component and injects vmFactory, so
 * subclasses may use it only after super.onCreate. Between onStart and onStop, the screen listens
 * to the application event bus on the main thread and passes each ViewEvent to onViewEvent. That
 * handler shows toasts, a loading dialog, retry or conflict dialogs or blocked-app warnings, or
 * restarts from the launcher. While the screen is stopped it receives no events.
 */
package co.classplus.app.ui.base

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import app.di.AppComponent
import app.ui.base.BaseViewModel
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.ui.base.ViewModelFactory
import app.utils.AppConstants
import app.utils.AppUtils
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Base of the app's screens: builds the screen's component, and shows the view events that the
 * view models post on the app's event bus while the screen is in front.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Built separately for each screen in onCreate.
     */
    lateinit var mActivityComponent: AppComponent

    @Inject
    lateinit var vmFactory: ViewModelFactory

    /** The session's view model of this screen: retries, logout, org details. */
    val baseViewModel: BaseViewModel by lazy { ViewModelProvider(this, vmFactory)[BaseViewModel::class.java] }

    /**
     * The bus subscription, which exists only between onStart and onStop.
     */
    private var events: Disposable? = null
    /**
     * At most one dialog is kept, because showLoading hides the previous one before creating
     * another.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent = AppComponent.create((application as ClassplusApplication).baseComponent)
        mActivityComponent.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // Items on the bus that are not ViewEvents are ignored.
        events = (application as ClassplusApplication).eventBus.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it is ViewEvent) onViewEvent(it) }
    }

    override fun onStop() {
        // Disposed on stop, so this screen shows no dialogs or toasts from the bus while it is not
        // started.
        events?.dispose()
        super.onStop()
    }

    override fun onDestroy() {
        // The loading dialog is dismissed so that it does not outlive the screen.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Open, so screens can handle more events. Unknown events are ignored, and a null toast
     * message falls back to the generic error text.
     */
    open fun onViewEvent(event: ViewEvent) {
        when (event) {
            is ViewEvent.ToastEvent -> showToast(event.message ?: getString(R.string.some_error))
            is ViewEvent.ErrorMessageEvent -> showToast(event.message)
            is ViewEvent.ShowMessageEvent -> showToast(event.message)
            is ViewEvent.LoadingStateEvent -> if (event.loading) showLoading() else hideLoading()
            is ViewEvent.RetryableErrorEvent -> showRetryableError(event)
            is ViewEvent.ConflictEvent -> AlertDialog.Builder(this).setMessage(event.message ?: getString(R.string.some_error))
                .setPositiveButton(R.string.ok, null).show()
            is ViewEvent.NavigateLoginEvent -> openLauncher()
            is ViewEvent.BlockedPackagesEvent -> showBlockedApps(event.blockedPackages)
            is ViewEvent.CmsBlockedPackagesEvent -> showBlockedApps(event.cmsBlockedPackages)
            else -> Unit
        }
    }

    fun showToast(message: String?) {
        AppUtils.showToast(this, message)
    }

    open fun showLoading() {
        // Hides any dialog still showing before creating a new one.
        hideLoading()
        progressDialog = AppUtils.createProgressDialog(this)
    }

    open fun hideLoading() {
        // Dismisses only a dialog that is showing, and keeps the reference.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun showRetryableError(event: ViewEvent.RetryableErrorEvent) {
        // The dialog cannot be cancelled, so one of its buttons must be pressed.
        val dialog = AlertDialog.Builder(this).setCancelable(false)
        // UPDATE_MODE offers only OK, which closes the app's task stack. Any other error offers
        // Retry, which passes the event's bundle and key to retryRequest, or Cancel.
        if (event.message == AppConstants.ErrorType.UPDATE_MODE.value) {
            dialog.setMessage(R.string.update_required).setPositiveButton(R.string.ok) { _, _ -> finishAffinity() }
        } else {
            // An interruption gets its own text, and every other error gets the generic one.
            val text = if (event.message == AppConstants.ErrorType.INTERRUPTION.value) R.string.connection_interrupted else R.string.some_error
            dialog.setMessage(text)
                .setPositiveButton(R.string.retry) { _, _ -> baseViewModel.retryRequest(event.bundle, event.key) }
                .setNegativeButton(R.string.cancel, null)
        }
        dialog.show()
    }

    /** Content is protected: while an app on the blocked list is installed, this app can't be used. */
    private fun showBlockedApps(packages: List<String>) {
        // Keeps the packages that the package manager finds. NameNotFoundException means the
        // package is not installed.
        val installed = packages.filter {
            try {
                packageManager.getPackageInfo(it, 0); true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        // With none installed nothing is shown. Otherwise the dialog lists them, and its only
        // button closes the app.
        if (installed.isEmpty()) return
        AlertDialog.Builder(this).setCancelable(false)
            .setMessage(getString(R.string.blocked_apps_installed, installed.joinToString()))
            .setPositiveButton(R.string.exit) { _, _ -> finishAffinity() }
            .show()
    }

    /** The session has ended: the app starts again from its launcher. */
    private fun openLauncher() {
        // If the package has no launch intent, nothing happens.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        // The flags start the launcher in a fresh task and clear the old one.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
