/*
 * Finds each view of a file row once, by id, when the binding is built, so an adapter's bind reads
 * fields instead of searching the view tree. The inflate factory never lets the inflater attach;
 * it adds the view to the parent itself, and only when asked.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of test_folder_item.xml: a test's row. */
class TestFolderItemBinding private constructor(val root: View) {
    /**
     * Every lookup ends in !!, so a layout missing any of these ids throws NullPointerException
     * when the binding is constructed, not when the view is first used.
     */
    val tvName = root.findViewById<TextView>(R.id.tv_name)!!
    val ivLock = root.findViewById<ImageView>(R.id.iv_lock)!!
    val ivEdit = root.findViewById<ImageView>(R.id.iv_edit)!!
    val ivShare = root.findViewById<ImageView>(R.id.iv_share)!!
    val ivDelete = root.findViewById<ImageView>(R.id.iv_delete)!!
    val ivOther = root.findViewById<ImageView>(R.id.iv_other)!!
    val ivFolderIcon = root.findViewById<ImageView>(R.id.iv_folder_icon)!!
    val rbSelected = root.findViewById<RadioButton>(R.id.rb_selected)!!

    companion object {
        /**
         * With attachToParent true but a null parent, the add is skipped through parent?, and the
         * row comes back unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestFolderItemBinding =
            TestFolderItemBinding(inflater.inflate(R.layout.test_folder_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
