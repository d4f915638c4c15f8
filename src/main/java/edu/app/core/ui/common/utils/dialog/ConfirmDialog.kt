package edu.app.core.ui.common.utils.dialog

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm an action: an icon, a title, a message and a note, a confirm button and
 * an optional cancel button. The listener hears which was pressed, with the dialog's type.
 */
class ConfirmDialog(
    private val context: Context,
    private val type: Int,
    @DrawableRes private val icon: Int,
    private val title: String,
    private val message: String,
    private val positiveText: String,
    private val listener: Listener,
    private val showNegative: Boolean,
    private val negativeText: String,
    private val cancelable: Boolean = true,
    private val showMessage: Boolean = true,
    private val info: String? = null
) {

    interface Listener {
        fun onConfirm(type: Int)
        fun onCancel(type: Int)
    }

    fun show() {
        // The message is dropped when showMessage is false, and a null info or any empty part is
        // skipped; the rest are joined with a blank line. For example, message "A" with info "B"
        // gives "A\n\nB", and with info null gives "A".
        val text = listOfNotNull(message.takeIf { showMessage }, info).filter { it.isNotEmpty() }.joinToString("\n\n")
        val builder = AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(text).setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> listener.onConfirm(type) }
        // Without this there is no cancel button. A back press or an outside tap, when cancelable,
        // closes the dialog without calling either listener method.
        if (showNegative) builder.setNegativeButton(negativeText) { _, _ -> listener.onCancel(type) }
        builder.show()
    }
}
