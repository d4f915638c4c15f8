// Backend stand-in, course purchase part: orders for a course or a bundle, the payment gateways that the
// organisation takes, the gateway's payload for an order, purchases, recommended bundles, and a tutor's
// admin of a course (feature, publish, delete, resellers' permissions, tabs, instalment plans), in memory,
// on the store's courses. A purchase is granted only on a subscribe (or verify) call whose payment the
// payment gateway stand-in answered paid, for that order, and that no purchase used before; every other
// call is refused, a retry of it too.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import payment.gateway.PaymentGateway
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToLong

class PurchaseRoutes(private val server: BackendServer, private val store: StoreRoutes) {
    class Order(val id: String, val userId: Int, val courseIds: List<Int>, val amount: Long, val redeemId: Int?,
                val installmentId: Int?, val gatewayCode: String?) {
        val gatewayOrderId = "gw_$id"
        var state = "CREATED"
    }
    class Purchase(val userId: Int, val courseId: Int, val orderId: String, val paymentId: String, val state: String?,
                   val installmentNumbers: List<Int>?)

    private val nextOrder = AtomicInteger(1)
    val orders = ConcurrentHashMap<String, Order>()
    val purchases = CopyOnWriteArrayList<Purchase>()
    val gateways = ConcurrentHashMap<String, String>()   // the organisation's gateways: code -> name
    var gatewayTimeout = 900                             // seconds that a gateway's checkout stays open

    init {
        server.route("POST", Regex("/v2/course/order/create")) { call -> 200 to cart(newOrder(call, null)) }
        server.route("POST", Regex("/v2/course/cart/addNew")) { call ->
            val replaced = call.body.string("orderId")?.let { order(it, call.userId!!) }
            if (replaced?.state == "PAID") return@route 409 to mapOf("message" to "This order is already paid")
            200 to cart(newOrder(call, replaced?.id))
        }
        server.route("POST", Regex("/v2/course/cart/signedPayload")) { call ->
            val order = order(call.body.string("orderId") ?: throw IllegalArgumentException("orderId is required"), call.userId!!)
            require(courseList(call.body) == order.courseIds) { "The courses differ from the order's" }
            200 to mapOf("data" to mapOf("gatewayOrderId" to order.gatewayOrderId, "amount" to order.amount))
        }
        server.route("GET", Regex("/v2/course/payment/gateways")) { call ->
            if (call.query["orgId"]?.let { it.toIntOrNull() != server.orgId } == true) throw NoSuchElementException("Organisation not found")
            200 to mapOf("data" to gateways.toSortedMap().map { (code, name) -> mapOf("code" to code, "name" to name) })
        }
        server.route("POST", Regex("/v2/course/cart/subscribe")) { call -> subscribe(call) }
        server.route("GET", Regex("/v2/course/recommended/courses")) { call ->
            val course = course(call.query["courseId"]?.toIntOrNull() ?: throw IllegalArgumentException("courseId is required"))
            if (!course.published) return@route 200 to mapOf("errors" to listOf(mapOf("message" to "This course is not available any more")))
            val bundle = store.courses.values.filter {
                it.id != course.id && it.published && it.tutorId == course.tutorId && it.category != null && it.category == course.category &&
                    !owns(call.userId!!, it.id)
            }.sortedBy { it.id }
            200 to mapOf("data" to bundle.associate { it.id.toString() to mapOf("id" to it.id, "name" to it.name, "price" to it.price) })
        }
        adminRoutes()
    }

    fun owns(userId: Int, courseId: Int) = purchases.any { it.userId == userId && it.courseId == courseId }

    private fun course(id: Int) = store.courses[id] ?: throw NoSuchElementException("Course not found")

    private fun order(id: String, userId: Int) = orders[id]?.takeIf { it.userId == userId } ?: throw NoSuchElementException("Order not found")

    private fun JsonElement?.obj() = this?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun JsonElement?.string(name: String) = obj().get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonElement?.int(name: String) = string(name)?.let { it.toIntOrNull() ?: throw IllegalArgumentException("$name must be a number") }

    private fun JsonElement?.ints(name: String) = obj().get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }

    private fun courseList(body: JsonElement?) = body.ints("courseList")?.distinct()?.takeIf { it.isNotEmpty() }
        ?: throw IllegalArgumentException("courseList is required")

    /** An order for the body's courses (under [id] when it replaces one), at the price that the store gives the user. */
    private fun newOrder(call: BackendServer.Call, id: String?): Order {
        val userId = call.userId!!
        val list = courseList(call.body).map { course(it) }
        list.firstOrNull { !it.published }?.let { throw IllegalArgumentException("${it.name} is not available any more") }
        list.firstOrNull { owns(userId, it.id) }?.let { throw IllegalArgumentException("You already have ${it.name}") }
        val claim = store.claimedOn(userId, list)
        call.body.string("redemptionId")?.let { require(it == claim?.id?.toString()) { "This coupon is not applied to these courses" } }
        val installmentId = call.body.int("installmentId")
        var amount = store.payable(userId, list)
        if (installmentId != null) {
            val course = list.single()
            require(course.activeInstallmentId == installmentId) { "This instalment plan is not active" }
            call.body.ints("installmentNumbers")?.let { amount = parts(course, installmentId, it).sum() }
        }
        val gatewayCode = call.body.string("gatewayCode")
        if (call.body.int("checkoutPayload") == 1) require(gatewayCode != null && gateways.containsKey(gatewayCode)) { "This payment method is not available" }
        val order = Order(id ?: "order_${nextOrder.getAndIncrement()}", userId, list.map { it.id }, amount.roundToLong(), claim?.id,
            installmentId, gatewayCode)
        orders[order.id] = order
        return order
    }

    /** The amounts of these instalments of the plan; each number is a part of it, from 1. */
    private fun parts(course: StoreRoutes.Course, installmentId: Int, numbers: List<Int>): List<Double> {
        val amounts = course.installments[installmentId] ?: throw NoSuchElementException("Instalment plan not found")
        require(numbers.isNotEmpty() && numbers.distinct().size == numbers.size && numbers.all { it in 1..amounts.size }) {
            "Choose the instalments to pay"
        }
        return numbers.map { amounts[it - 1] }
    }

    private fun cart(order: Order) = mapOf("status" to order.state, "data" to mapOf("orderId" to order.id,
        "gatewayOrderId" to order.gatewayOrderId, "gatewayTimeout" to gatewayTimeout, "amount" to order.amount))

    private fun subscribe(call: BackendServer.Call): Pair<Int, Any?> {
        val userId = call.userId!!
        val order = order(call.body.string("orderId") ?: throw IllegalArgumentException("orderId is required"), userId)
        val paymentId = call.body.string("paymentTransactionId")
        synchronized(this) {
            if (order.state == "PAID") return 409 to mapOf("message" to "This order is already paid")
            val payment = PaymentGateway.payment(paymentId)
            if (payment == null || (payment.order != order.id && payment.order != order.gatewayOrderId) || purchases.any { it.paymentId == paymentId })
                return 402 to mapOf("message" to "The payment was not completed")
            val numbers = call.body.ints("installmentNumbers")
            if (call.body.int("installmentId") != order.installmentId) return 400 to mapOf("message" to "The instalments differ from the order's")
            order.installmentId?.let { parts(course(order.courseIds.single()), it, numbers ?: emptyList()) }
            order.state = "PAID"
            order.courseIds.forEach { purchases.add(Purchase(userId, it, order.id, payment.id, call.body.string("state"), numbers)) }
            store.redeems.firstOrNull { it.id == order.redeemId }?.state = "REDEEMED"
        }
        return 200 to mapOf("message" to "Purchased", "subscribeCartDataModel" to mapOf("showMessage" to 0))
    }

    // ---- a tutor's course admin ----

    private fun own(id: Int, userId: Int?) = course(id).also {
        if (it.tutorId != userId) throw SecurityException("Only the course's tutor can change it")
    }

    private fun admin(method: String, path: String, handler: (BackendServer.Call) -> Pair<Int, Any?>) =
        server.route(method, Regex(path)) { call ->
            try {
                handler(call)
            } catch (e: SecurityException) {
                403 to mapOf("message" to e.message)
            }
        }

    private fun adminRoutes() {
        admin("POST", "/v2/course/feature/status/update") { call ->
            val course = own(call.body.int("courseId") ?: throw IllegalArgumentException("courseId is required"), call.userId)
            course.featured = call.body.int("status") == 1
            200 to mapOf("message" to if (course.featured) "${course.name} is featured" else "${course.name} is no longer featured")
        }
        admin("POST", "/v2/course/installment/activate") { call ->
            val course = own(call.body.int("courseId") ?: throw IllegalArgumentException("courseId is required"), call.userId)
            val plan = call.body.int("activeInstallmentId")
            if (plan == null || !course.installments.containsKey(plan)) throw NoSuchElementException("Instalment plan not found")
            course.activeInstallmentId = plan
            200 to mapOf("message" to "Instalment plan activated")
        }
        admin("PUT", "/v2/course/status") { call ->
            val course = own(call.body.int("courseId") ?: throw IllegalArgumentException("courseId is required"), call.userId)
            course.published = call.body.int("status") == 1
            val bought = purchases.any { it.courseId == course.id }
            200 to mapOf("message" to if (course.published) "${course.name} is published" else "${course.name} is unpublished",
                "publishUnpublishModel" to if (!course.published && bought) mapOf("isOpenModal" to 1) else null)
        }
        admin("DELETE", "/v2/course/delete/(\\d+)") { call ->
            val course = own(call.match.groupValues[1].toInt(), call.userId)
            if (purchases.any { it.courseId == course.id }) return@admin 409 to mapOf("message" to "Learners have bought ${course.name}; it can't be deleted")
            store.courses.remove(course.id)
            200 to mapOf("message" to "${course.name} was deleted")
        }
        admin("PUT", "/v2/course/shared/permissions/(\\d+)") { call ->
            val course = own(call.match.groupValues[1].toInt(), call.userId)
            val changes = call.body.obj().entrySet().associate { (key, value) ->
                require(course.permissions.containsKey(key)) { "Unknown permission $key" }
                key to value.asInt.also { require(it == 0 || it == 1) { "$key must be 0 or 1" } }
            }
            course.permissions.putAll(changes)
            200 to mapOf("message" to "Permissions updated")
        }
        admin("GET", "/v2/course/courseTabList/(\\d+)") { call -> 200 to mapOf("tabs" to own(call.match.groupValues[1].toInt(), call.userId).tabs) }
    }
}
