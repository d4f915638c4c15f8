/*
 * Inflates date_range.xml and looks up its eight views once, in declaration order, while the
 * binding is built. Each lookup ends in !!, so a layout lacking one of these ids throws
 * NullPointerException at construction.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of date_range.xml: the start and end date-time fields of the date-range sheet. */
class DateRangeBinding private constructor(val root: View) {
    val startCheck = root.findViewById<CheckBox>(R.id.start_check)!!
    val endCheck = root.findViewById<CheckBox>(R.id.end_check)!!
    val tvStartDateAndTime = root.findViewById<TextView>(R.id.tv_start_date_and_time)!!
    val tvEndDateAndTime = root.findViewById<TextView>(R.id.tv_end_date_and_time)!!
    val tvStartTimeError = root.findViewById<TextView>(R.id.tv_start_time_error)!!
    val tvEndTimeError = root.findViewById<TextView>(R.id.tv_end_time_error)!!
    val confirm = root.findViewById<Button>(R.id.confirm)!!
    val cancel = root.findViewById<Button>(R.id.cancel)!!

    companion object {
        /**
         * Inflates with attach false so a non-null parent only supplies root's layout params; the
         * view is added to parent just when asked, and a null parent leaves it unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DateRangeBinding =
            DateRangeBinding(inflater.inflate(R.layout.date_range, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
