package app.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import com.google.android.material.snackbar.Snackbar
import app.permissions.PermissionResult

/** Helpers that screens share: progress dialogs, snackbars and toasts, permission states, durations, logging. */
object AppUtils {

    /** Shows a progress dialog over the activity and returns it. */
    @JvmStatic
    fun createProgressDialog(activity: FragmentActivity?): ProgressDialog {
        // Shown at once; the caller must dismiss the returned dialog.
        val dialog = ProgressDialog(activity)
        dialog.setMessage(activity?.getString(R.string.loading))
        // Back can't close it; only dismiss does.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun showSnackbar(context: Context, view: View, message: String?) {
        // A null or empty message shows nothing. [context] isn't read.
        if (!message.isNullOrEmpty()) Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getPermissionResults(vararg permissions: String): List<PermissionResult> = permissions.map {
        // Checked against the application context, so no activity is needed. Results come one per
        // permission, in order.
        PermissionResult(it, ContextCompat.checkSelfPermission(ClassplusApplication.getContext(), it) == PackageManager.PERMISSION_GRANTED)
    }

    @JvmStatic
    fun getPermissionResultArray(vararg permissions: String): Array<PermissionResult> = getPermissionResults(*permissions).toTypedArray()

    /** A duration written as "h:mm:ss" or "m:ss", in milliseconds; throws when the text is no such duration. */
    @JvmStatic
    fun parseDuration(duration: String?): Long =
        duration!!.split(":").fold(0L) { total, part -> total * 60 + part.trim().toLong() } * 1000

    /**
     * Passes the exception on to LogUtils.
     */
    @JvmStatic
    fun logException(e: Exception) = LogUtils.logException(e)
}
