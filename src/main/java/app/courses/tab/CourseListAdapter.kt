/*
 * Shows a caller-owned ArrayList of courses as TextView rows and passes each row's tap to the
 * host. addCourses appends a page and clear empties the list, and each tells the RecyclerView what
 * changed so the rows stay in step with the list.
 */
package app.courses.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.videostore.course.CourseBaseModel

/** The courses of a tab, by name; a tap opens the course through the host. */
class CourseListAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseBaseModel>,
    private val host: ViewHost
) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    /**
     * Returns the backing list itself, not a copy, so it reflects later adds and clears.
     */
    val currentList: List<CourseBaseModel> get() = courses

    fun clear() {
        courses.clear()
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseBaseModel>?) {
        // A null page adds nothing and sends no change notice.
        list ?: return
        courses.addAll(list)
        // The new range starts where the old end was. Example: 10 courses plus a page of 10 gives
        // size 20, so the insert starts at 20 - 10 = 10 and covers positions 10 to 19.
        notifyItemRangeInserted(courses.size - list.size, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course, parent, false) as TextView)

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        // A new listener is set on every bind, so a recycled row reports the course it now shows.
        holder.name.setOnClickListener { host.onCourseClicked(course) }
    }

    override fun getItemCount() = courses.size

    class CourseViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
