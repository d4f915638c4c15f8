/*
 * Wraps a DatePickerDialog in a DialogFragment. The caller sets the opening date, optional bounds
 * and the listener before the dialog is built, and onCreateDialog reads them then. The settings
 * are plain fields, not arguments, so a fragment the system recreates opens with zeros and no
 * listener.
 */
package app.ui.utils.pickers

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A date picker dialog that opens on the set date, offers no day outside its minimum and maximum, and reports the picked date. */
class DatePickerFragment : DialogFragment() {

    private var year = 0
    /**
     * Zero-based, as DatePickerDialog expects, so 0 is January.
     */
    private var month = 0
    private var day = 0
    /**
     * Both bounds are epoch milliseconds. Zero or less means no bound on that side.
     */
    private var minDate = 0L
    private var maxDate = 0L
    private var listener: ((Int, Int, Int) -> Unit)? = null

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setOnDateSetListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The listener is read when a date is picked, so one set after the dialog is built still
        // receives it. With none set, the pick is dropped.
        val dialog = DatePickerDialog(requireContext(), { _, y, m, d -> listener?.invoke(y, m, d) }, year, month, day)
        if (minDate > 0) dialog.datePicker.minDate = minDate
        if (maxDate > 0) dialog.datePicker.maxDate = maxDate
        return dialog
    }

    companion object {
        const val TAG = "DatePickerFragment"
    }
}
