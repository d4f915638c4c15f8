/*
 * Inflates free_test.xml and holds its four views, each found once by id with !!, so a missing id
 * throws NullPointerException at construction. inflate adds the view to parent only when asked and
 * parent is non-null, and root is the inflated view either way.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import co.alicia.hutmk.R

/** Binding of free_test.xml: the attempts sheet. */
class FreeTestBinding private constructor(val root: View) {
    val attempts = root.findViewById<EditText>(R.id.attempts)!!
    val unlimited = root.findViewById<CheckBox>(R.id.unlimited)!!
    val save = root.findViewById<Button>(R.id.save)!!
    val cancel = root.findViewById<Button>(R.id.cancel)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FreeTestBinding =
            FreeTestBinding(inflater.inflate(R.layout.free_test, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
