/*
 * Looks up the views of a free test's share sheet once, when built through inflate. Construction
 * fails if any of the ids is missing.
 */
package edu.app.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.alicia.hutmk.R

/** Binding of item_test_folder.xml: a free test's share sheet. */
class ItemTestFolderBinding private constructor(val root: View) {
    val tvTestName = root.findViewById<TextView>(R.id.tv_test_name)!!
    val tvTestUrl = root.findViewById<TextView>(R.id.tv_test_url)!!
    val tvAttempts = root.findViewById<TextView>(R.id.tv_attempts)!!
    val tvDuration = root.findViewById<TextView>(R.id.tv_duration)!!
    val ivIcon = root.findViewById<ImageView>(R.id.iv_icon)!!
    val btnCopy = root.findViewById<View>(R.id.btn_copy)!!
    val shareWhatsapp = root.findViewById<View>(R.id.share_whatsapp)!!
    val btnDismiss = root.findViewById<View>(R.id.btn_dismiss)!!

    companion object {
        /**
         * Inflates with no parent, so the layout's root gets no layout params from a container
         * until the caller adds it to one.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemTestFolderBinding = ItemTestFolderBinding(inflater.inflate(R.layout.item_test_folder, null, false))
    }
}
