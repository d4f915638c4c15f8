/*
 * Builds a padded text view that tells when a free test opens and closes. Each given time is
 * formatted, and an absent time is replaced by the anytime text.
 */
package edu.app.core.ui.common.freeresources.freetest.upcoming

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.utils.DateFormatter
import co.alicia.hutmk.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Tells a student that a free test has not started yet: when it opens, and until when. */
class UpcomingTestSheet(private val start: Long?, private val end: Long?) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A null start and a null end each fall back on their own. For example, with start set and
        // end null, only the second argument becomes the anytime text. The padding is 48 pixels on
        // each side.
        val from = start?.let { DateFormatter.format(it) } ?: getString(R.string.anytime)
        val until = end?.let { DateFormatter.format(it) } ?: getString(R.string.anytime)
        return TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            text = getString(R.string.upcoming_test_time, from, until)
        }
    }
}
