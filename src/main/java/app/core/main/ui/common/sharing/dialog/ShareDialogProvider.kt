package app.core.main.ui.common.sharing.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import co.alicia.hutmk.R
import co.classplus.app.ui.common.appSharability.data.AppSharingData

/** The dialog that shares a video: shows the message made for it, and Share hands that message to the apps that send text. */
object ShareDialogProvider {

    /**
     * A null templateData leaves the dialog without a title. The same shareMessage fills both the
     * dialog and the text that is sent.
     */
    @JvmStatic
    fun create(context: Context, data: AppSharingData, fragment: Fragment): Dialog =
        AlertDialog.Builder(context).setTitle(data.templateData?.title).setMessage(data.shareMessage)
            .setPositiveButton(R.string.share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data.shareMessage)
                // The fragment starts the chooser, so it must still be attached to an activity
                // when Share is tapped.
                fragment.startActivity(Intent.createChooser(send, context.getString(R.string.share)))
            }
            .setNegativeButton(R.string.cancel, null).create()
}
