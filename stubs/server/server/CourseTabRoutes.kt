// Backend stand-in, course store listing part: GET v2/courses answers a store tab's courses from the courses
// that StoreRoutes holds, with a search, a sort, filters and categories, a page at a time; the bought tab reads
// what PurchaseRoutes granted. It holds the store's categories and the filters each course matches.
package server

import server.StoreRoutes.Course
import java.util.concurrent.ConcurrentHashMap

class CourseTabRoutes(private val server: BackendServer) {
    /** The store's categories: id -> the name that a course's category holds. */
    val categories = ConcurrentHashMap<Int, String>()
    /** The ids of the filters that each course matches, by course id. */
    val courseFilters = ConcurrentHashMap<Int, Set<Int>>()

    /** The sorts the store offers, by id. */
    private val sorts: Map<Int, Comparator<Course>> = mapOf(
        SORT_NEWEST to compareByDescending { it.id },
        SORT_PRICE_LOW to compareBy { it.price },
        SORT_PRICE_HIGH to compareByDescending { it.price })

    init {
        server.route("GET", Regex("/v2/courses")) { call ->
            val user = call.userId!!
            val query = call.query
            val sort = query["sortId"]?.let { sorts[it.toIntOrNull()] ?: throw IllegalArgumentException("Unknown sort $it") }
            val filterIds = ids(query["filterId"])
            val categoryNames = ids(query["categoryId"]).map { categories[it] ?: throw IllegalArgumentException("Unknown category $it") }
            val limit = query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw IllegalArgumentException("limit is required")
            val offset = query["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: throw IllegalArgumentException("offset is required")
            val bought = { course: Course -> server.purchases.owns(user, course.id) }
            val inTab: (Course) -> Boolean = when (val tab = query["tabCategoryId"].orEmpty()) {
                TAB_ALL -> { course -> course.published || course.tutorId == user }
                TAB_PURCHASED -> bought
                else -> throw IllegalArgumentException("Unknown tab category $tab")
            }
            val search = query["search"].orEmpty().trim()
            val found = server.store.courses.values.filter {
                inTab(it) && it.name.contains(search, ignoreCase = true) &&
                    (filterIds.isEmpty() || courseFilters[it.id].orEmpty().any { id -> id in filterIds }) &&
                    (categoryNames.isEmpty() || it.category in categoryNames)
            }.sortedWith(sort ?: compareBy { it.id })
            val page = found.drop(offset).take(limit).map {
                mapOf("id" to it.id, "name" to it.name, "price" to it.price, "isPurchased" to flag(bought(it)),
                    "isOwn" to flag(it.tutorId == user), "isReselling" to flag((user to it.id) in server.store.library),
                    "totalPayableAmount" to Math.round(it.price * 100))
            }
            200 to mapOf("courseList" to mapOf("courses" to page, "totalCount" to found.size))
        }
    }

    private fun ids(csv: String?): Set<Int> = csv.orEmpty().split(',').filter { it.isNotBlank() }
        .map { it.trim().toIntOrNull() ?: throw IllegalArgumentException("$it is not an id") }.toSet()

    private fun flag(value: Boolean) = if (value) 1 else 0

    companion object {
        const val TAB_ALL = "ALL"
        const val TAB_PURCHASED = "PURCHASED"
        const val SORT_NEWEST = 1
        const val SORT_PRICE_LOW = 2
        const val SORT_PRICE_HIGH = 3
    }
}
