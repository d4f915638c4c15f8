// Backend stand-in, course store part: courses with their contents, their coupons and the coupons'
// redemptions, likes, the tutors' libraries, live classes and offline-device reports, in memory.
// Serves the course overview's REST routes and the coupon GraphQL queries and mutations on
// /cams/graph-api (it reads the query's fields and variables, and answers in the shape that the
// query's mapper gives).
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class StoreRoutes(private val server: BackendServer) {
    class Course(val id: Int, val tutorId: Int, val name: String, val description: String, val price: Double,
                 val category: String?, var published: Boolean, val contents: List<Map<String, Any?>>) {
        var storeViews = 0
        var featured = false
        var activeInstallmentId: Int? = null
        val installments = ConcurrentHashMap<Int, List<Double>>()   // instalment plan's id -> the amount of each part
        val permissions = ConcurrentHashMap<String, Int>()          // resellers' permission -> 1 when granted
        val tabs = CopyOnWriteArrayList<String>()
    }
    class Coupon(val id: Int, val tutorId: Int, val code: String, val name: String, val amount: Double, val discountType: String,
                 val courseIds: List<Int>, val visible: Boolean, val totalLimit: Int?, val userLimit: Int?, val endDateTime: Instant?)
    class Redeem(val id: Int, var couponId: Int, val userId: Int, val courseId: Int, var state: String)
    class LiveClass(val id: Int, val courseId: Int, val facultyId: Int, val name: String, val startTime: Instant, val type: Int) {
        var status = "UPCOMING"
    }

    private val nextId = AtomicInteger(1)
    val courses = ConcurrentHashMap<Int, Course>()
    val coupons = CopyOnWriteArrayList<Coupon>()
    val redeems = CopyOnWriteArrayList<Redeem>()
    val likes = ConcurrentHashMap<Pair<Int, Int>, Int>()                   // (user, course) -> status
    val library: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet() // (tutor, course)
    val liveClasses = ConcurrentHashMap<Int, LiveClass>()
    val deviceReports = CopyOnWriteArrayList<JsonObject>()

    fun addCourse(tutorId: Int, name: String, price: Double, category: String? = null, published: Boolean = true,
                  contents: List<Map<String, Any?>> = emptyList(), description: String = ""): Int =
        nextId.getAndIncrement().also { courses[it] = Course(it, tutorId, name, description, price, category, published, contents) }

    fun addCoupon(tutorId: Int, code: String, amount: Double, courseIds: List<Int>, discountType: String = "FLAT", visible: Boolean = true,
                  totalLimit: Int? = null, userLimit: Int? = null, endDateTime: Instant? = null, name: String = code): Int =
        nextId.getAndIncrement().also {
            coupons.add(Coupon(it, tutorId, code, name, amount, discountType, courseIds, visible, totalLimit, userLimit, endDateTime))
        }

    fun addLiveClass(courseId: Int, facultyId: Int, name: String, startTime: Instant, type: Int): Int =
        nextId.getAndIncrement().also { liveClasses[it] = LiveClass(it, courseId, facultyId, name, startTime, type) }

    init {
        server.route("GET", Regex("/v2/course/(\\d+)")) { call ->
            val course = course(call.match.groupValues[1].toInt())
            if (!course.published && course.tutorId != call.userId)
                return@route 406 to mapOf("message" to "This course is not available any more")
            if (call.query["storeEvent"] == "true") synchronized(course) { course.storeViews++ }
            200 to mapOf("overviewModel" to mapOf(
                "id" to course.id, "name" to course.name, "description" to course.description,
                "isLiked" to (likes[call.userId!! to course.id] ?: 0), "contents" to course.contents,
                "relatedCoursesUrl" to "v2/course/related/${course.id}",
                "isOwn" to flag(course.tutorId == call.userId), "isFeatured" to flag(course.featured), "status" to flag(course.published),
                "activeInstallmentId" to course.activeInstallmentId,
                "installments" to course.installments.toSortedMap().map { (id, amounts) -> mapOf("id" to id, "amounts" to amounts) },
                "sharedPermissions" to course.permissions.toSortedMap().map { (key, status) -> mapOf("key" to key, "status" to status) }))
        }
        server.route("GET", Regex("/v2/course/related/(\\d+)")) { call ->
            val course = course(call.match.groupValues[1].toInt())
            val related = courses.values.filter { it.id != course.id && it.published && it.category != null && it.category == course.category }
                .sortedBy { it.id }.map { mapOf("id" to it.id, "name" to it.name) }
            200 to mapOf("courseList" to mapOf("courses" to related, "totalCount" to related.size))
        }
        server.route("GET", Regex("/v2/course/live/upcoming")) { call ->
            val courseId = intParam(call.query["courseId"], "courseId")
            val limit = intParam(call.query["limit"], "limit")
            val offset = intParam(call.query["offset"], "offset")
            val page = liveClasses.values.filter { it.courseId == courseId && it.status != "ENDED" }.sortedBy { it.startTime }
                .drop(offset).take(limit)
                .map { mapOf("id" to it.id, "name" to it.name, "startTime" to it.startTime.toString(), "type" to it.type) }
            200 to mapOf("upcomingDataModel" to mapOf("upcomingLiveModelList" to page))
        }
        server.route("POST", Regex("/v2/live/classes/student")) { call ->
            val live = liveClass(call.body.int("liveSessionId"))
            when (live.status) {
                "ENDED" -> 406 to mapOf("message" to "This live class has ended")
                "UPCOMING" -> 406 to mapOf("message" to "This live class has not started yet")
                else -> 200 to session(live)
            }
        }
        server.route("PATCH", Regex("/v2/live/classes/createSession")) { call ->
            val live = liveClass(call.body.int("liveSessionId"))
            when {
                live.facultyId != call.userId -> 403 to mapOf("message" to "Only the class's tutor can start it")
                live.status == "ENDED" -> 406 to mapOf("message" to "This live class has ended")
                else -> {
                    live.status = "LIVE"
                    200 to session(live)
                }
            }
        }
        val endLive = { call: BackendServer.Call ->
            val live = liveClass(call.match.groupValues[1].toInt())
            when {
                live.facultyId != call.userId -> 403 to mapOf("message" to "Only the class's tutor can end it")
                live.status == "ENDED" -> 400 to mapOf("message" to "This live class has already ended")
                else -> {
                    live.status = "ENDED"
                    200 to mapOf("message" to "${live.name} has ended")
                }
            }
        }
        server.route("PATCH", Regex("/v2/live/classes/session/end/(\\d+)"), handler = endLive)
        server.route("PUT", Regex("/v2/live/end/(\\d+)"), handler = endLive)
        server.route("POST", Regex("/v2/course/like/update")) { call ->
            val course = course(call.body.int("courseId"))
            val status = call.body.int("status")
            require(status == 0 || status == 1) { "status must be 0 or 1" }
            likes[call.userId!! to course.id] = status
            200 to mapOf("message" to if (status == 1) "You liked ${course.name}" else "You no longer like ${course.name}",
                "data" to mapOf("status" to status))
        }
        server.route("POST", Regex("/v2/course/shared/addCourseToLibrary")) { call ->
            val course = course(call.body.int("courseId"))
            when {
                course.tutorId == call.userId -> 400 to mapOf("message" to "This course is already yours")
                !library.add(call.userId!! to course.id) -> 409 to mapOf("message" to "This course is already in your library")
                else -> 200 to mapOf("message" to "${course.name} was added to your library")
            }
        }
        server.route("POST", Regex("/v2/course/content/device/offline")) { call ->
            val course = course(call.body.int("courseId"))
            val contentId = call.body.int("contentId")
            if (course.contents.none { (it["id"] as? Number)?.toInt() == contentId }) throw NoSuchElementException("Content not found")
            deviceReports.add(call.body!!.asJsonObject.deepCopy().apply { addProperty("userId", call.userId) })
            200 to mapOf("message" to "Device recorded")
        }
        server.graphQl { body -> graphQl(body)?.let { 200 to it } }
    }

    private fun course(id: Int) = courses[id] ?: throw NoSuchElementException("Course not found")

    private fun flag(on: Boolean) = if (on) 1 else 0

    private fun liveClass(id: Int) = liveClasses[id] ?: throw NoSuchElementException("Live class not found")

    private fun session(live: LiveClass) = mapOf("data" to mapOf("sessionId" to live.id, "name" to live.name, "status" to live.status))

    private fun intParam(value: String?, name: String) = value?.toIntOrNull() ?: throw IllegalArgumentException("$name is required")

    private fun JsonElement?.int(name: String): Int =
        this?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
            ?: throw IllegalArgumentException("$name is required")

    // ---- GraphQL ----

    private class GraphQlError(message: String) : Exception(message)

    /** The answer to a coupon query or mutation, or null for a query that isn't the store's. */
    private fun graphQl(request: JsonObject): Any? {
        val query = request.get("query")?.takeIf { it.isJsonPrimitive }?.asString?.substringBefore("mapper<") ?: return null
        val vars = request.get("variables")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        fun has(field: String) = Regex("\\b$field\\s*[({:]").containsMatchIn(query)
        val answer: ((Int) -> Any?) = when {
            query.trimStart().startsWith("mutation") && has("redeem") -> { userId -> redeem(userId, vars) }
            query.trimStart().startsWith("mutation") && has("reverse") -> { userId -> reverse(userId, vars) }
            has("optimumCoupon") -> { userId -> optimumCoupon(userId, vars) }
            has("tutor") -> { userId -> tutorCoupons(userId, vars) }
            has("student") && has("coursePrice") -> { userId -> coursePrice(userId, vars) }
            has("student") -> { userId -> studentCoupons(userId, vars) }
            has("coupon") -> { _ -> coupons.firstOrNull { it.code.equals(vars.string("code"), true) }
                ?.let { mapOf("coupon" to mapOf("id" to it.id.toString())) } ?: mapOf("coupon" to emptyList<Any>()) }
            else -> return null
        }
        return try {
            val userId = server.userOf(vars.string("token")) ?: throw GraphQlError("Your session has expired")
            // The answer carries every key of the map built for the chosen operation, whichever
            // fields the query selects, unlike a GraphQL server, which returns only the fields
            // selected. The operation itself is picked by matching field names against the query
            // text with a regex, not by parsing the query document.
            mapOf("data" to answer(userId))
        } catch (e: GraphQlError) {
            mapOf("errors" to listOf(mapOf("message" to e.message)), "data" to null)
        }
    }

    private fun JsonObject.string(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.courseId() = string("courseId")?.toIntOrNull()
        ?: get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asString?.toIntOrNull()
        ?: throw GraphQlError("courseId is required")

    private fun applies(coupon: Coupon, course: Course) = coupon.tutorId == course.tutorId && course.id in coupon.courseIds

    private fun used(coupon: Coupon, userId: Int? = null) =
        redeems.count { it.couponId == coupon.id && it.state != "REVERSED" && (userId == null || it.userId == userId) }

    /** Why the user can't redeem the coupon now, or null. */
    private fun refusal(coupon: Coupon, userId: Int): String? = when {
        coupon.endDateTime?.isBefore(Instant.now()) == true -> "This coupon has expired"
        coupon.totalLimit != null && used(coupon) >= coupon.totalLimit -> "This coupon has been used up"
        coupon.userLimit != null && used(coupon, userId) >= coupon.userLimit -> "You have already used this coupon"
        else -> null
    }

    private fun discount(coupon: Coupon, price: Double) =
        if (coupon.discountType == "PERCENT") price * coupon.amount / 100 else minOf(coupon.amount, price)

    private fun couponJson(c: Coupon) = mapOf("id" to c.id.toString(), "code" to c.code, "name" to c.name, "amount" to c.amount,
        "discountType" to c.discountType)

    private fun page(list: List<Coupon>, vars: JsonObject): List<Map<String, Any?>> {
        val offset = vars.string("offset")?.toIntOrNull() ?: 0
        val limit = vars.string("limit")?.toIntOrNull() ?: list.size
        return list.sortedBy { it.id }.drop(offset).take(limit).map(::couponJson)
    }

    private fun claimed(userId: Int, courseId: Int) = redeems.firstOrNull { it.userId == userId && it.courseId == courseId && it.state == "CLAIMED" }

    private fun tutorCoupons(userId: Int, vars: JsonObject): Map<String, Any?> {
        val course = courses[vars.courseId()] ?: throw GraphQlError("Course not found")
        val own = coupons.filter { it.tutorId == userId && applies(it, course) }
        return mapOf("couponsList" to page(own, vars), "totalCount" to own.size, "price" to course.price, "redeemableAmount" to course.price)
    }

    private fun studentCoupons(userId: Int, vars: JsonObject): Map<String, Any?> {
        val course = courses[vars.courseId()] ?: throw GraphQlError("Course not found")
        val usable = coupons.filter { applies(it, course) && refusal(it, userId) == null }
        val visible = usable.filter { it.visible }
        return mapOf("couponsList" to page(visible, vars), "totalCount" to visible.size,
            "inVisibleCouponCount" to usable.size - visible.size, "label" to label(userId, course.id))
    }

    private fun label(userId: Int, courseId: Int) = claimed(userId, courseId)?.let { redeem ->
        mapOf("code" to coupons.first { it.id == redeem.couponId }.code, "redeemId" to redeem.id.toString())
    }

    /** The price of a course, or of a bundle: the courses of courseIds together. */
    private fun coursePrice(userId: Int, vars: JsonObject): Map<String, Any?> {
        val ids = vars.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asString.toIntOrNull() }?.distinct()
        val list = (ids?.takeIf { it.isNotEmpty() } ?: listOf(vars.courseId())).map { courses[it] ?: throw GraphQlError("Course not found") }
        val usable = coupons.filter { coupon -> list.any { applies(coupon, it) } && refusal(coupon, userId) == null }
        return mapOf("price" to list.sumOf { it.price }, "redeemableAmount" to payable(userId, list),
            "inVisibleCouponCount" to usable.count { !it.visible },
            "label" to claimedOn(userId, list)?.let { label(userId, it.courseId) })
    }

    /** The coupon that the user claimed on the first of these courses that has one. */
    fun claimedOn(userId: Int, list: List<Course>) = list.firstNotNullOfOrNull { claimed(userId, it.id) }

    /** What the user pays for these courses together: their prices, less the claimed coupon's discount on those it applies to. */
    fun payable(userId: Int, list: List<Course>): Double {
        val coupon = claimedOn(userId, list)?.let { redeem -> coupons.first { it.id == redeem.couponId } }
        return list.sumOf { it.price } - (coupon?.let { c -> discount(c, list.filter { applies(c, it) }.sumOf { it.price }) } ?: 0.0)
    }

    private fun optimumCoupon(userId: Int, vars: JsonObject): Map<String, Any?> {
        val course = courses[vars.courseId()] ?: throw GraphQlError("Course not found")
        val best = coupons.filter { it.visible && applies(it, course) && refusal(it, userId) == null }.maxByOrNull { discount(it, course.price) }
        return mapOf("optimumCoupon" to mapOf("coupon" to best?.let { mapOf("code" to it.code, "name" to it.name) },
            "maxDiscount" to (best?.let { discount(it, course.price) } ?: 0.0), "hasCoupon" to (best != null)))
    }

    private fun couponByCode(vars: JsonObject) =
        coupons.firstOrNull { it.code.equals(vars.string("code"), true) } ?: throw GraphQlError("This coupon code is not valid")

    private fun redeem(userId: Int, vars: JsonObject): Map<String, Any?> {
        val coupon = couponByCode(vars)
        val course = courses[vars.courseId()] ?: throw GraphQlError("Course not found")
        if (!applies(coupon, course)) throw GraphQlError("This coupon can't be used on this course")
        refusal(coupon, userId)?.let { throw GraphQlError(it) }
        val current = claimed(userId, course.id)
        val redeemId = vars.string("redeemId")
        synchronized(redeems) {
            if (redeemId != null) {
                val redeem = current?.takeIf { it.id.toString() == redeemId } ?: throw GraphQlError("No such redemption")
                redeem.couponId = coupon.id
                return mapOf("id" to redeem.id.toString())
            }
            if (current != null) throw GraphQlError("A coupon is already applied to this course")
            val redeem = Redeem(nextId.getAndIncrement(), coupon.id, userId, course.id, "CLAIMED")
            redeems.add(redeem)
            return mapOf("id" to redeem.id.toString())
        }
    }

    private fun reverse(userId: Int, vars: JsonObject): Map<String, Any?> {
        val coupon = couponByCode(vars)
        val redeem = redeems.firstOrNull {
            it.id.toString() == vars.string("redemptionId") && it.userId == userId && it.couponId == coupon.id && it.state == "CLAIMED"
        } ?: throw GraphQlError("No such redemption")
        redeem.state = "REVERSED"
        return mapOf("id" to redeem.id.toString(), "state" to redeem.state)
    }
}
