package app.ui.common.views.dialog

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * A question with an icon, a title and a message: the positive button, and the negative one when
 * [showNegative], tell the listener the answer with the dialog's [type].
 */
class ConfirmDialog(
    private val context: Context,
    private val type: Int,
    @DrawableRes private val icon: Int,
    private val title: String,
    private val message: String,
    private val positive: String,
    private val listener: Listener,
    private val showNegative: Boolean,
    private val negative: String,
) {
    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
            .setPositiveButton(positive) { _, _ -> listener.onPositiveClick(type) }
        if (showNegative) builder.setNegativeButton(negative) { _, _ -> listener.onNegativeClick(type) }
        return builder.show()
    }

    interface Listener {
        fun onPositiveClick(frequency: Int)

        fun onNegativeClick(frequency: Int)
    }
}
