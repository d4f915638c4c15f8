/*
 * Inflates bottom_sheet_options with no parent and looks each of its four views up once. Every
 * lookup is asserted non-null with !!, so a layout that lacks any of these ids throws at inflate
 * time.
 */
package app.core.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of bottom_sheet_options.xml: a sheet of two options under a header, and Cancel. */
class BottomSheetOptionsBinding private constructor(val root: View) {
    val llHeader = root.findViewById<View>(R.id.ll_header)!!
    val tvOption1 = root.findViewById<TextView>(R.id.tv_option_1)!!
    val tvOption2 = root.findViewById<TextView>(R.id.tv_option_2)!!
    val tvCancel = root.findViewById<View>(R.id.tv_cancel)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = BottomSheetOptionsBinding(inflater.inflate(R.layout.bottom_sheet_options, null))
    }
}
