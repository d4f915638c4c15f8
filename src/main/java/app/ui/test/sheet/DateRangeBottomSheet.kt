/*
 * Shows a bottom sheet where the user picks an optional start and end date-time and sends both
 * back through FreeTestSheetCallback on confirm. Each side has a check box that enables its field.
 * Tapping an enabled field opens a date picker, and its result opens a time picker; the chosen
 * moment is written into that side's Calendar, the field text, and startMillis or endMillis. Those
 * two values are reported on confirm. A time in the past is refused: that side is unchecked and an
 * error is shown.
 */
package app.ui.test.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.alicia.hutmk.R
import app.databinding.DateRangeBinding
import app.ui.common.utils.CommonUtils
import app.ui.utils.pickers.DatePickerFragment
import app.ui.utils.pickers.TimePickerFragment
import app.utils.DateFormatter
import app.ui.base.ProgressBaseFragment
import java.util.Calendar

/**
 * Null or empty startText or endText leaves that side unchecked and disabled until its box is
 * toggled. The texts are kept in the arguments, so the fragment manager can make the sheet again
 * after a rotation or a restore; the sheet made again answers its host.
 */
class DateRangeBottomSheet() : ProgressBaseFragment() {

    constructor(freeTestBottomSheetCallback: FreeTestSheetCallback, startText: String?, endText: String?) : this() {
        callback = freeTestBottomSheetCallback
        arguments = Bundle().apply { putString("PARAM_START_TEXT", startText); putString("PARAM_END_TEXT", endText) }
    }

    private var callback: FreeTestSheetCallback? = null
    /**
     * The cast throws ClassCastException if callback is null and the activity does not implement
     * FreeTestSheetCallback.
     */
    private val freeTestBottomSheetCallback: FreeTestSheetCallback get() = callback ?: requireActivity() as FreeTestSheetCallback
    private val startText: String? get() = arguments?.getString("PARAM_START_TEXT")
    private val endText: String? get() = arguments?.getString("PARAM_END_TEXT")

    /**
     * Each Calendar gathers the date, then the time, across the two pickers and is changed in
     * place. setupViews resets both to the current moment every time the view is made.
     */
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    // Default start is three minutes from now
    private var startMillis = System.currentTimeMillis() + 180000
    /**
     * End starts at the current time. onEndToggled overwrites it from startMillis whenever start
     * is checked.
     */
    private var endMillis = System.currentTimeMillis()
    private lateinit var binding: DateRangeBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Not hideable and expanded at once, so the sheet can't be dragged down out of sight; the
        // buttons call dismiss.
        dialog.behavior.isHideable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DateRangeBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {

    }

    private fun setupViews() {
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()

        // Only the text is restored. startMillis and endMillis keep their defaults until a toggle
        // or a pick changes them.
        if (CommonUtils.hasText(startText)) {
            binding.tvStartDateAndTime.setText(startText)
            binding.startCheck.isChecked = true
            binding.tvStartDateAndTime.isEnabled = true
            binding.tvStartDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }

        if (CommonUtils.hasText(endText)) {
            binding.tvEndDateAndTime.setText(endText)
            binding.endCheck.isChecked = true
            binding.tvEndDateAndTime.isEnabled = true
            binding.tvEndDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }

        // Listeners are attached after the seeding above, so setting isChecked there does not run
        // onStartToggled or onEndToggled.
        binding.startCheck.setOnCheckedChangeListener { buttonView, isChecked -> onStartToggled(buttonView, isChecked) }
        binding.endCheck.setOnCheckedChangeListener { buttonView, isChecked -> onEndToggled(buttonView, isChecked) }
        binding.tvStartDateAndTime.setOnClickListener { onStartFieldClicked(it) }
        binding.tvEndDateAndTime.setOnClickListener { onEndFieldClicked(it) }
        binding.confirm.setOnClickListener { onConfirmClicked(it) }
        binding.cancel.setOnClickListener { onCancelClicked(it) }
    }

    /**
     * Enables the field to match the box and hides any earlier error. Checking fills in
     * startMillis, by default now plus three minutes, as formatted by DateFormatter.formatTime.
     * Unchecking greys out the field and empties it.
     */
    private fun onStartToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.tvStartDateAndTime.isEnabled = binding.startCheck.isChecked
        binding.tvStartTimeError.visibility = View.GONE
        if (isChecked) {
            binding.tvStartDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            binding.tvStartDateAndTime.text = DateFormatter.formatTime(startMillis)
        } else {
            binding.tvStartDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            binding.tvStartDateAndTime.text = ""
        }
    }

    private fun onEndToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.tvEndDateAndTime.isEnabled = binding.endCheck.isChecked
        binding.tvEndTimeError.visibility = View.GONE
        // While start is checked, any toggle of end, on or off, recomputes endMillis from
        // startMillis: a start of 14:00 gives an end of 17:00.
        if (binding.startCheck.isChecked) {
            // End defaults to three hours after the start
            endMillis = startMillis + 10800000
            binding.tvEndDateAndTime.text = DateFormatter.formatTime(endMillis)
        }
        if (isChecked) {
            binding.tvEndDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        } else {
            binding.tvEndDateAndTime.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            // Unchecking clears only the text; endMillis keeps the value computed above, and
            // confirm reports -1 anyway because the box is off.
            binding.tvEndDateAndTime.text = ""
        }
    }

    private fun onStartFieldClicked(view: View) {
        binding.tvStartTimeError.visibility = View.GONE
        // startCalendar is set in setupViews before this listener exists, so the let block runs
        // whenever the field is tapped.
        startCalendar?.let { showDatePicker(it, binding.tvStartDateAndTime, true, binding.tvStartTimeError) }
    }

    private fun onEndFieldClicked(view: View) {
        binding.tvEndTimeError.visibility = View.GONE
        endCalendar?.let { showDatePicker(it, binding.tvEndDateAndTime, false, binding.tvEndTimeError) }
    }

    private fun onConfirmClicked(view: View) {
        if (binding.startCheck.isChecked) {
            // The field text is sent uppercased alongside startMillis. It comes from formatTime
            // after a toggle or from formatDateTime after a pick.
            val time = binding.tvStartDateAndTime.text.toString().uppercase()
            freeTestBottomSheetCallback.onStartSelected(time, startMillis)
        } else {
            // An unchecked start reports the anytime label with -1 as its millis. An unchecked end
            // reports an empty string with -1.
            val time = getString(R.string.anytime)
            freeTestBottomSheetCallback.onStartSelected(time, -1)
        }

        if (binding.endCheck.isChecked) {
            val time = binding.tvEndDateAndTime.text.toString().uppercase()
            freeTestBottomSheetCallback.onEndSelected(time, endMillis)
        } else {
            freeTestBottomSheetCallback.onEndSelected("", -1)
        }
        // Both callbacks run, start first, before the sheet is dismissed.
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onTimePicked(calendar: Calendar, textView: TextView, start: Boolean, error: TextView, hour: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // onDatePicked set the date on this same Calendar, so this value is the full chosen
        // moment. Seconds and milliseconds stay as they were when the Calendar was created.
        val time = calendar.time.time
        textView.text = DateFormatter.formatDateTime(time)
        // The date picker's minimum blocks earlier days but not an earlier time today, so that
        // case is caught here.
        val past = calendar.time.before(Calendar.getInstance().time)
        // A rejected (past) time is not stored, so startMillis or endMillis keeps the last one.
        if (!past) {
            if (start) {
                startMillis = time
            } else {
                endMillis = time
            }
        }
        if (past) {
            if (start) {
                // Unchecking fires onStartToggled or onEndToggled, which hide the error and clear
                // the field. The error text and visibility must therefore be set after this line
                // to stay shown.
                binding.startCheck.isChecked = false
            } else {
                binding.endCheck.isChecked = false
            }
            // Clears the date-time written above, since it was refused.
            textView.text = ""
            error.text = getString(R.string.event_time_after_current_time)
            error.visibility = View.VISIBLE
            CommonUtils.show(error)
        }
    }

    private fun onDatePicked(calendar: Calendar, textView: TextView, start: Boolean, error: TextView, year: Int, month: Int, day: Int) {
        // Only year, month and day change here. Hour and minute still hold the previous pick, and
        // they seed the time picker.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // The time picker opens only after a date is set, so a date alone never changes
        // startMillis or endMillis.
        showTimePicker(calendar, textView, start, error)
    }

    private fun showDatePicker(calendar: Calendar, textView: TextView, start: Boolean, error: TextView) {
        val picker = DatePickerFragment()
        picker.setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Days before today can't be picked; onTimePicked's past check covers earlier times on
        // today.
        picker.setMinDate(Calendar.getInstance().timeInMillis)
        picker.setOnDateSetListener { year, month, dayOfMonth -> onDatePicked(calendar, textView, start, error, year, month, dayOfMonth) }
        // Shown on childFragmentManager, so the picker belongs to this sheet rather than its host.
        picker.show(childFragmentManager, DatePickerFragment.TAG)
    }

    private fun showTimePicker(calendar: Calendar, textView: TextView, start: Boolean, error: TextView) {
        val picker = TimePickerFragment()
        picker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
        picker.setOnTimeSetListener { hour, minute -> onTimePicked(calendar, textView, start, error, hour, minute) }
        picker.show(childFragmentManager, TimePickerFragment.TAG)
    }

    companion object
}
