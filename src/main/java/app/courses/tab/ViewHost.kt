package app.courses.tab

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import co.alicia.hutmk.R
import co.classplus.app.data.model.videostore.course.CourseBaseModel

/** A screen that hosts the course list: its base layout, the list and the courses' clicks. */
interface ViewHost {
    fun fetchFirstPage()

    /**
     * Receives the same root that setupBaseLayout was given, one main-thread turn later.
     */
    fun setupList(view: View)

    fun onCourseClicked(courseBaseModel: CourseBaseModel)

    /**
     * Retry on the no-connection panel loads the first page. The list is set up on the main
     * thread's next turn: the root, given from onCreateView, is not the fragment's view yet.
     */
    fun setupBaseLayout(root: ViewGroup) {
        // Each press calls fetchFirstPage again, however many times it is pressed.
        root.findViewById<View>(R.id.btn_retry).setOnClickListener { fetchFirstPage() }
        Handler(Looper.getMainLooper()).post { setupList(root) }
    }
}
