/*
 * Shows a bottom sheet confirming that a test was saved, or was edited when editing is true, and
 * tells its caller when it closes. Both buttons do the same thing: dismiss the sheet, then call
 * TestSaveCallback.onSheetClosed. The callback and the flag arrive only through the constructor;
 * nothing is kept in the arguments.
 */
package app.ui.test.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.alicia.hutmk.R
import app.databinding.TestSaveBinding
import app.ui.base.ProgressBaseFragment

class TestSaveSheet(private val callback: TestSaveCallback, private val editing: Boolean) : ProgressBaseFragment() {

    private lateinit var testSaveBinding: TestSaveBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // 400 is in pixels. The sheet is also kept expanded and not hideable, so it can't be
        // dragged away.
        dialog.behavior.peekHeight = 400
        dialog.behavior.isHideable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        testSaveBinding = TestSaveBinding.inflate(inflater, container, false)
        setupViews()
        return testSaveBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {

    }

    private fun setupViews() {
        testSaveBinding.cancel.setOnClickListener { onCancelClicked(it) }
        testSaveBinding.save.setOnClickListener { onSaveClicked(it) }

        // When editing is false, the message keeps the text set by the layout.
        if (editing) {
            testSaveBinding.message.text = getString(R.string.test_edited_successfully)
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        // onSheetClosed runs right after dismiss is requested, whichever button was pressed.
        callback.onSheetClosed()
    }

    private fun onSaveClicked(view: View) {
        dismiss()
        callback.onSheetClosed()
    }

    interface TestSaveCallback {
        fun onSheetClosed()
    }

    companion object
}
