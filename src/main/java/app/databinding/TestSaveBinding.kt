/*
 * Holds the sheet's message text and its save and cancel buttons, each found once by id when the
 * binding is built.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of test_save.xml: the test-saved sheet. */
class TestSaveBinding private constructor(val root: View) {
    /**
     * A layout lacking any of these ids throws NullPointerException here, through !!.
     */
    val message = root.findViewById<TextView>(R.id.message)!!
    val save = root.findViewById<Button>(R.id.save)!!
    val cancel = root.findViewById<Button>(R.id.cancel)!!

    companion object {
        /**
         * The inflater never attaches; the view joins parent only when attachToParent is true and
         * parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestSaveBinding =
            TestSaveBinding(inflater.inflate(R.layout.test_save, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
