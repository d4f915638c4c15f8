/*
 * Wraps a TimePickerDialog in a DialogFragment. setTime and setOnTimeSetListener fill plain fields
 * that onCreateDialog reads. Those fields are not saved, so a fragment the system recreates opens
 * at 00:00 with no listener.
 */
package app.ui.utils.pickers

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A time picker dialog that opens on the set time and reports the picked hour and minute. */
class TimePickerFragment : DialogFragment() {

    /**
     * Hour of day, 0 to 23. is24Hour only changes how the picker displays it.
     */
    private var hour = 0
    private var minute = 0
    private var is24Hour = false
    private var listener: ((Int, Int) -> Unit)? = null

    fun setTime(hour: Int, minute: Int, is24Hour: Boolean) {
        this.hour = hour
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setOnTimeSetListener(listener: (hour: Int, minute: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * The listener is read when a time is picked. With none set, the pick is dropped.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimePickerDialog(requireContext(), { _, h, m -> listener?.invoke(h, m) }, hour, minute, is24Hour)

    companion object {
        const val TAG = "TimePickerFragment"
    }
}
