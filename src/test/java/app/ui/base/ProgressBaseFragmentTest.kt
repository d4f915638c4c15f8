/*
 * Checks the progress, toast and snackbar helpers of ProgressBaseFragment when it is shown as a
 * sheet. It also checks that ProgressBaseDialogFragment, shown under a tag already in use,
 * replaces the earlier fragment and takes its component and view-model factory from the host
 * activity. Sheet is the smallest subclass that has a view, and texts walks a view tree to find
 * displayed text.
 */
package app.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.idleUntil
import app.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProgressBaseFragmentTest {

    /**
     * A ProgressBaseFragment subclass whose only content is an empty FrameLayout, which gives the
     * helpers a view to attach to.
     */
    class Sheet : ProgressBaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    private val activity = launchHome()

    /**
     * Recursively gathers the text of every TextView under the given view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sheetShowsProgressToastAndSnackbar() {
        val sheet = Sheet()
        sheet.show(activity.supportFragmentManager, "sheet")
        idleUntil { sheet.view != null }
        sheet.showProgress()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        sheet.dismissProgress()
        assertFalse(progress.isShowing)
        sheet.showToast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        sheet.showSnackbar("Link copied")
        idleUntil { true }
        // The sheet lives in its own dialog window, so the snackbar is searched for under that
        // window's decor view.
        assertTrue("Link copied" in texts(sheet.dialog!!.window!!.decorView))
    }

    @Test
    fun dialogUnderTheSameTagIsReplacedAndInjected() {
        val first = ProgressBaseDialogFragment()
        first.showDialogFragment("picker", activity)
        idleUntil { first.isAdded }
        val second = ProgressBaseDialogFragment()
        second.showDialogFragment("picker", activity)
        idleUntil { second.isAdded }
        assertSame(second, activity.supportFragmentManager.findFragmentByTag("picker"))
        // Showing a second fragment under the same tag removes the first one.
        assertFalse(first.isAdded)
        assertSame(activity.mActivityComponent, second.getActivityComponent())
        assertTrue(second.vmFactory.create(BaseViewModel::class.java) is BaseViewModel)
    }
}
