/*
 * Shows a two-button choice. newInstance puts the four texts into the arguments Bundle, and
 * onCreateView reads them back from it. The listener lives only in a field, so it must be set with
 * setListener; a dialog that the system recreates has none, and its buttons then do nothing.
 * Neither button dismisses the dialog: the listener has to do that itself.
 */
package app.core.main.ui.common.utils.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.alicia.hutmk.R

/** Asks to choose: a question (top text) with its consequence (bottom text), a button that does it and one that doesn't. */
class ChoiceDialog : DialogFragment() {

    interface Listener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_choice, container, false)
        // Throws unless the dialog was made through newInstance, since that is what sets the
        // arguments.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tv_top).text = args.getString(TOP_TEXT)
        view.findViewById<TextView>(R.id.tv_bottom).text = args.getString(BOTTOM_TEXT)
        view.findViewById<TextView>(R.id.btn_negative).apply {
            text = args.getString(NEGATIVE_TEXT)
            setOnClickListener { listener?.onNegativeClick() }
        }
        view.findViewById<TextView>(R.id.btn_positive).apply {
            text = args.getString(POSITIVE_TEXT)
            setOnClickListener { listener?.onPositiveClick() }
        }
        return view
    }

    companion object {
        /**
         * The tag the dialog is shown under, which a caller can use to find it again in the
         * FragmentManager.
         */
        const val TAG = "ChoiceDialog"
        private const val NEGATIVE_TEXT = "NEGATIVE_TEXT"
        private const val POSITIVE_TEXT = "POSITIVE_TEXT"
        private const val TOP_TEXT = "TOP_TEXT"
        private const val BOTTOM_TEXT = "BOTTOM_TEXT"

        fun newInstance(negativeText: String, positiveText: String, topText: String, bottomText: String) = ChoiceDialog().apply {
            arguments = Bundle().apply {
                putString(NEGATIVE_TEXT, negativeText)
                putString(POSITIVE_TEXT, positiveText)
                putString(TOP_TEXT, topText)
                putString(BOTTOM_TEXT, bottomText)
            }
        }
    }
}
