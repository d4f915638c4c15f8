/*
 * Shows a bottom sheet for the number of attempts a test allows and reports the field's text
 * through FreeTestSheetCallback.onAttemptsConfirmed on save. The field accepts digits only, unless
 * the unlimited box is checked. Then keyboard input is switched off and the field holds the
 * localized unlimited label. initViews seeds the field and the box from the arguments before
 * attaching the click listeners.
 */
package app.ui.test.sheet

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.alicia.hutmk.R
import app.databinding.FreeTestBinding
import app.ui.common.utils.CommonUtils
import app.ui.base.ProgressBaseFragment

/**
 * attemptsText seeds the field; the value "unlimited" in any case, or the unlimited label, locks
 * the field and checks the unlimited box. The text is kept in the arguments, so the fragment
 * manager can make the sheet again after a rotation or a restore; the sheet made again answers its
 * host.
 */
class FreeTestBottomSheet() : ProgressBaseFragment() {

    constructor(freeTestBottomSheetCallback: FreeTestSheetCallback, attemptsText: String) : this() {
        callback = freeTestBottomSheetCallback
        arguments = Bundle().apply { putString("PARAM_ATTEMPTS_TEXT", attemptsText) }
    }

    private var callback: FreeTestSheetCallback? = null
    private val freeTestBottomSheetCallback: FreeTestSheetCallback get() = callback ?: requireActivity() as FreeTestSheetCallback
    private val attemptsText: String get() = arguments?.getString("PARAM_ATTEMPTS_TEXT").orEmpty()

    private lateinit var binding: FreeTestBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // 400 is in pixels. The sheet is also forced expanded and not hideable, so it can't be
        // swiped away.
        dialog.behavior.peekHeight = 400
        dialog.behavior.isHideable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FreeTestBinding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {

    }

    private fun initViews() {
        if (CommonUtils.hasText(attemptsText)) {
            binding.attempts.setText(attemptsText)
        }

        // Both the plain word and the localized label count as unlimited, so a value saved after
        // onUnlimitedToggled is recognised when the sheet opens again.
        if (attemptsText.equals("unlimited", ignoreCase = true) || attemptsText == getString(R.string.unlimited)) {
            binding.attempts.inputType = InputType.TYPE_NULL
            binding.unlimited.isChecked = true
        } else {
            binding.attempts.inputType = InputType.TYPE_CLASS_NUMBER
            binding.unlimited.isChecked = false
        }

        // A click listener, not a checked-change one, so the isChecked set above does not run
        // onUnlimitedToggled.
        binding.unlimited.setOnClickListener { onUnlimitedToggled(it) }
        binding.save.setOnClickListener { onSaveClicked(it) }
        binding.cancel.setOnClickListener { onCancelClicked(it) }
    }

    /**
     * Runs after the click has already flipped the box, so isChecked is the new state. Unchecking
     * empties the field so digits can be typed.
     */
    private fun onUnlimitedToggled(view: View) {
        if (binding.unlimited.isChecked) {
            binding.attempts.inputType = InputType.TYPE_NULL
            // The saved value becomes the localized unlimited string, which initViews recognises.
            binding.attempts.setText(getString(R.string.unlimited))
        } else {
            binding.attempts.inputType = InputType.TYPE_CLASS_NUMBER
            binding.attempts.setText("")
        }
        // Hides the keyboard in both branches.
        CommonUtils.hideKeyboard(binding.attempts)
    }

    private fun onSaveClicked(view: View) {
        // The text is passed as is: digits, the unlimited label, or an empty string when nothing
        // was typed.
        freeTestBottomSheetCallback.onAttemptsConfirmed(binding.attempts.text.toString())
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    companion object
}
