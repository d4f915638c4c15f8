package app.ui.common.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing in pixels: [left] before each item, [other] on its other sides. */
class SpaceItemDecoration(private val left: Int, private val other: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the same offsets, so the gap between rows adds up. With other = 8, rows
        // are 16 px apart.
        outRect.set(left, other, other, other)
    }
}
