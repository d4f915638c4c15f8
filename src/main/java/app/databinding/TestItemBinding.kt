/*
 * Finds the row's name, count and selection views once, by id, when the binding is built, so each
 * bind only reads fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of test_item.xml: a folder's row with its counts. */
class TestItemBinding private constructor(val root: View) {
    /**
     * The !! makes a missing id fail with NullPointerException at construction.
     */
    val tvName = root.findViewById<TextView>(R.id.tv_name)!!
    val tvCount = root.findViewById<TextView>(R.id.tv_count)!!
    val rbSelected = root.findViewById<RadioButton>(R.id.rb_selected)!!

    companion object {
        /**
         * Inflates with attach false, and adds the view itself only when attachToParent is true
         * and parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestItemBinding =
            TestItemBinding(inflater.inflate(R.layout.test_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
