package app.ui.base

import android.app.ProgressDialog
import app.utils.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class ProgressBaseFragment : BottomSheetDialogFragment() {

    /** Progress dialog instance for progress tracking. */
    private var progressDialog: ProgressDialog? = null

    /**
     * Shows the progress loading dialog.
     */
    fun showProgress() {
        // Closing any open dialog first keeps only one progress dialog on screen at a time.
        dismissProgress()
        progressDialog = AppUtils.createProgressDialog(activity)
    }

    /**
     * Dismisses the progress dialog.
     */
    fun dismissProgress() {
        // The reference is kept after cancel, and a later call returns early because the dialog is
        // no longer showing.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    fun showSnackbar(message: String?) {
        // The snackbar finds its parent from the sheet's own view; requireView throws if the view
        // has not been created.
        AppUtils.showSnackbar(requireContext(), requireView(), message)
    }

    fun showToast(message: String?) {
        AppUtils.showToast(requireContext(), message)
    }

    /** Releases what a sheet holds on to when its view goes. */
    open fun clearViews() {}
}
