package app.ui.base

import android.app.ProgressDialog
import android.content.Context
import app.di.AppComponent
import app.utils.AppUtils
import co.classplus.app.ui.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

open class ProgressBaseDialogFragment : BottomSheetDialogFragment() {

    /** The host activity, set in onAttach when it is a [BaseActivity]. */
    internal lateinit var mActivity: BaseActivity

    /** ViewModel factory injected via Dagger. */
    @Inject
    internal lateinit var vmFactory: ViewModelFactory

    /** Progress dialog instance for progress tracking. */
    private var progressDialog: ProgressDialog? = null

    /**
     * Returns the Dagger component from the activity.
     */
    open fun getActivityComponent(): AppComponent = mActivity.mActivityComponent

    /**
     * Handles dependency attach lifecycle method.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            // Any other host leaves mActivity uninitialised, and later reads of it throw.
            mActivity = context
            getActivityComponent().inject(this)
        }
    }

    /**
     * Shows the progress loading dialog.
     */
    fun showProgress() {
        // Closing any open dialog first stops two progress dialogs from being shown together.
        dismissProgress()
        progressDialog = AppUtils.createProgressDialog(activity)
    }

    /**
     * Dismisses the progress dialog.
     */
    fun dismissProgress() {
        // A dialog that is not showing is left alone, and the reference is still kept afterwards.
        progressDialog?.takeIf { it.isShowing }?.cancel()
    }

    /**
     * Removes any fragment already using the tag, then shows this dialog.
     */
    fun showDialogFragment(tag: String, context: BaseActivity) {
        val fragmentManager = context.supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(tag)
        existingFragment?.let {
            // The removal is committed asynchronously, so it may not have run yet when show adds
            // the new fragment.
            fragmentManager.beginTransaction().remove(it).commit()
        }
        show(fragmentManager, tag)
    }
}
