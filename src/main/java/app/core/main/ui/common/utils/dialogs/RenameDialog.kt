/*
 * Asks for a new name. newInstance puts the title, the button texts, the hint, the multi-line flag
 * and the current name into the arguments Bundle, and onCreateView reads them back from it. The
 * listener is only a field, so without setListener, or after the system recreates the dialog, the
 * buttons do nothing. Neither button dismisses the dialog itself, so the listener must do it.
 */
package app.core.main.ui.common.utils.dialogs

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.alicia.hutmk.R

/** Asks for a new name: a title, the field (with a hint, and the current name in it), Cancel and the rename button. */
class RenameDialog : DialogFragment() {

    interface Listener {
        fun onRename(name: String)
        fun onCancel()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_rename, container, false)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tv_title).text = args.getString(TITLE)
        val name = view.findViewById<EditText>(R.id.et_name).apply {
            hint = args.getString(HINT)
            // A null current name gives an empty field, which leaves the hint showing.
            setText(args.getString(TEXT))
            // Only a true flag changes the input type; otherwise the field keeps the input type
            // set in dialog_rename.
            if (args.getBoolean(MULTI_LINE)) inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        view.findViewById<TextView>(R.id.btn_negative).apply {
            text = args.getString(NEGATIVE_TEXT)
            setOnClickListener { listener?.onCancel() }
        }
        view.findViewById<TextView>(R.id.btn_positive).apply {
            text = args.getString(POSITIVE_TEXT)
            // The name is trimmed before it is passed on, so "  Intro " becomes "Intro". A blank
            // entry such as "   " calls nothing, and the dialog stays open.
            setOnClickListener { name.text.toString().trim().takeIf { it.isNotEmpty() }?.let { listener?.onRename(it) } }
        }
        return view
    }

    companion object {
        const val TAG = "RenameDialog"
        private const val TITLE = "TITLE"
        private const val NEGATIVE_TEXT = "NEGATIVE_TEXT"
        private const val POSITIVE_TEXT = "POSITIVE_TEXT"
        private const val HINT = "HINT"
        private const val MULTI_LINE = "MULTI_LINE"
        private const val TEXT = "TEXT"

        /**
         * text may be null, which is the case for an item that has no name yet.
         */
        fun newInstance(title: String, negativeText: String, positiveText: String, hint: String, isMultiLine: Boolean, text: String?) =
            RenameDialog().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(NEGATIVE_TEXT, negativeText)
                    putString(POSITIVE_TEXT, positiveText)
                    putString(HINT, hint)
                    putBoolean(MULTI_LINE, isMultiLine)
                    putString(TEXT, text)
                }
            }
    }
}
