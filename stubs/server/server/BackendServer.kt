// Backend stand-in: a small working server that replaces the app's REST backend, which can't be had here; in memory, loopback only.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * In-memory backend for tests and the start runner. Built-in endpoints work on the stores below;
 * more endpoints can be added with [route] (a later registration wins over an earlier one for the same request).
 */
class BackendServer(port: Int) : Closeable {
    data class Session(val token: String, val refreshToken: String, val tokenExpiryTime: String)
    data class Recorded(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)
    class Call(val userId: Int?, val method: String, val path: String, val match: MatchResult, val query: Map<String, String>, val body: JsonElement?)

    /** Thrown by a route's handler for a request that it leaves to an earlier route on the same path. */
    object PassOn : RuntimeException()

    private class Route(val method: String, val path: Regex, val auth: Boolean, val handler: (Call) -> Pair<Int, Any?>)
    private class User(val id: Int, val name: String, val email: String, val mobile: String, val type: Int)

    val orgId = 1
    private val requestedPort = port
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val gson = GsonBuilder().serializeNulls().create()

    // stores
    private val nextUserId = AtomicInteger(1)
    private val nextLeadId = AtomicInteger(1)
    private val users = ConcurrentHashMap<Int, User>()
    private val accessTokens = ConcurrentHashMap<String, Int>()      // access token -> user id
    private val refreshTokens = ConcurrentHashMap<String, Int>()     // refresh token -> user id
    private val expiredTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val feeSettings = ConcurrentHashMap<Int, Float>()
    private val devices = ConcurrentHashMap<Int, MutableList<String>>()
    private val leads = CopyOnWriteArrayList<JsonObject>()
    private val recorded = CopyOnWriteArrayList<Recorded>()
    private val routes = CopyOnWriteArrayList<Route>()
    private val graphHandlers = CopyOnWriteArrayList<(JsonObject) -> Pair<Int, Any?>?>()

    val orgDetails: JsonObject = JsonObject().apply {
        addProperty("orgName", "Sunrise Academy")
        addProperty("currencySymbol", "₹")
        addProperty("isStoreEnabled", 1)
        addProperty("isWebSocketEnabled", 1)
        addProperty("youtubeKey", "test-youtube-key")
        add("helpVideos", JsonArray())
    }
    val blockedPackages: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val cmsBlockedPackages: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The bound port once started (the requested one before). */
    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    val requests: List<Recorded> get() = recorded.toList()

    fun lastRequest(path: String): Recorded? = recorded.lastOrNull { it.path == path }

    fun start(): BackendServer {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return this
    }

    override fun close() {
        server?.stop(0)
        executor?.shutdownNow()
    }

    // ---- users and sessions ----

    fun addUser(name: String, email: String, mobile: String, type: Int): Int {
        val id = nextUserId.getAndIncrement()
        users[id] = User(id, name, email, mobile, type)
        return id
    }

    fun issueSession(userId: Int): Session {
        require(users.containsKey(userId)) { "Unknown user $userId" }
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = userId
        return Session(newAccessToken(userId), refresh, expiryTime())
    }

    /** What a login answers: the user, their settings, the organisation and a new session's tokens. */
    fun login(userId: Int): JsonObject {
        val user = users[userId] ?: throw IllegalArgumentException("Unknown user $userId")
        val session = issueSession(userId)
        return gson.toJsonTree(mapOf(
            "user" to mapOf("id" to user.id, "name" to user.name, "email" to user.email, "mobile" to user.mobile, "type" to user.type),
            "userSettings" to mapOf("sms" to 1, "emails" to 1, "notifications" to 1),
            "organizationDetails" to synchronized(orgDetails) { orgDetails.deepCopy() },
            "token" to session.token, "refreshToken" to session.refreshToken, "tokenExpiryTime" to session.tokenExpiryTime,
        )).asJsonObject
    }

    fun userName(id: Int): String? = users[id]?.name

    fun expireToken(token: String) {
        expiredTokens.add(token)
    }

    /** The user whose session an access token is; null for an unknown or expired token. */
    fun userOf(token: String?): Int? = token?.takeUnless { it in expiredTokens }?.let { accessTokens[it] }

    private fun newAccessToken(userId: Int): String =
        UUID.randomUUID().toString().also { accessTokens[it] = userId }

    private fun expiryTime(): String = Instant.now().plus(1, ChronoUnit.HOURS).toString()

    // ---- org data ----

    fun setFeeSettings(tutorId: Int, tax: Float) {
        feeSettings[tutorId] = tax
    }

    fun devicesOf(userId: Int): List<String> = devices[userId]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    fun leadsOf(userId: Int): List<JsonObject> = leads.filter { it.get("userId").asInt == userId }.map { it.deepCopy() }

    fun route(method: String, path: Regex, auth: Boolean = true, handler: (Call) -> Pair<Int, Any?>) {
        routes.add(Route(method.uppercase(), path, auth, handler))
    }

    /**
     * Adds an area's handler for the GraphQL endpoint: it answers the request's body, or gives null for a
     * query that isn't its own. The latest added is asked first.
     */
    fun graphQl(handler: (JsonObject) -> Pair<Int, Any?>?) {
        graphHandlers.add(handler)
    }

    // ---- built-in endpoints ----

    init {
        route("POST", Regex("/cams/graph-api"), auth = false) { call ->
            val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A JSON body is required")
            graphHandlers.reversed().firstNotNullOfOrNull { it(body) } ?: (400 to message("Unknown query"))
        }
        route("POST", Regex("/users/refreshAccessToken"), auth = false) { call ->
            val refresh = call.body.field("refreshToken")?.takeIf { it.isJsonPrimitive }?.asString
            val userId = refresh?.let { refreshTokens[it] } ?: return@route 401 to message("Invalid refresh token")
            val token = JsonObject().apply {
                addProperty("token", newAccessToken(userId))
                addProperty("tokenExpiryTime", expiryTime())
            }
            200 to JsonObject().apply { add("authToken", token) }
        }
        route("GET", Regex("/v2/org/details")) {
            val details = synchronized(orgDetails) { orgDetails.deepCopy() }
            200 to mapOf("orgDetailsData" to mapOf("organizationDetails" to details))
        }
        route("GET", Regex("/v2/org/settings/login"), auth = false) { call ->
            if (call.query["orgId"]?.toIntOrNull() != orgId) throw NoSuchElementException("Organisation not found")
            val orgName = synchronized(orgDetails) { orgDetails.get("orgName")?.takeIf { it.isJsonPrimitive }?.asString }
            200 to mapOf("data" to mapOf(
                "orgId" to orgId,
                "orgCode" to call.query["orgCode"],
                "orgName" to orgName,
                "appCountryCode" to call.query["appCountryCode"],
                "appTimeZone" to call.query["appTimeZone"],
            ))
        }
        route("GET", Regex("/fees/settings")) { call ->
            val tutorId = call.query["tutorId"]?.let { it.toIntOrNull() ?: throw IllegalArgumentException("tutorId must be a number") }
                ?: call.userId!!
            val tax = feeSettings[tutorId] ?: throw NoSuchElementException("No fee settings")
            200 to mapOf("feeSettings" to mapOf("tutorId" to tutorId, "tax" to tax))
        }
        route("GET", Regex("/v2/blockedPackages")) {
            val blocked = synchronized(blockedPackages) { blockedPackages.toList() }
            val cms = synchronized(cmsBlockedPackages) { cmsBlockedPackages.toList() }
            200 to mapOf("data" to mapOf("blockedPackages" to blocked, "cmsBlockedPackages" to cms))
        }
        route("POST", Regex("/users/devices")) { call ->
            val token = call.body.field("deviceToken")?.takeIf { it.isJsonPrimitive }?.asString
            require(!token.isNullOrBlank()) { "deviceToken is required" }
            val list = devices.computeIfAbsent(call.userId!!) { mutableListOf() }
            synchronized(list) { if (token !in list) list.add(token) }
            200 to message("Device registered")
        }
        route("POST", Regex("/v2/fees/ezCred/lead/create")) { call ->
            val instalment = call.body.field("instalmentId")
            require(instalment != null && instalment.isJsonPrimitive && instalment.asJsonPrimitive.isNumber) { "instalmentId is required" }
            val lead = JsonObject().apply {
                addProperty("leadId", nextLeadId.getAndIncrement())
                addProperty("instalmentId", instalment.asInt)
                addProperty("userId", call.userId)
            }
            leads.add(lead)
            200 to mapOf("message" to "Lead created", "data" to lead.deepCopy())
        }
        homeRoutes()
        batchClassRoutes()
        freeTestRoutes()
        studyMaterialRoutes()
        batchRoutes()
        attendanceRoutes()
    }
    val store = StoreRoutes(this)

    val chats = ChatRoutes(this)

    /** Live sessions and their routes (LiveRoutes.kt). */
    val live = LiveRoutes(this)
    val purchases = PurchaseRoutes(this, store)
    val courseTabs = CourseTabRoutes(this)

    private fun message(text: String?) = mapOf("message" to text)

    private fun JsonElement?.field(name: String): JsonElement? =
        if (this != null && isJsonObject) asJsonObject.get(name)?.takeUnless { it.isJsonNull } else null

    // ---- request handling ----

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.path ?: "/"
        val query = parseQuery(exchange.requestURI.rawQuery)
        val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.joinToString(",") }
        val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        recorded.add(Recorded(method, path, query, headers, raw))

        val (status, body) = try {
            dispatch(method, path, query, headers, raw)
        } catch (e: NoSuchElementException) {
            404 to message(e.message)
        } catch (e: IllegalArgumentException) {
            400 to message(e.message)
        } catch (e: Exception) {
            500 to message(e.toString())
        }
        val bytes = if (body == null) ByteArray(0) else gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun dispatch(method: String, path: String, query: Map<String, String>, headers: Map<String, String>, raw: String): Pair<Int, Any?> {
        val found = routes.reversed().mapNotNull { r -> r.path.matchEntire(path)?.takeIf { r.method == method }?.let { r to it } }
        if (found.isEmpty()) return 404 to message("Not found")
        // The diy (free test) routes carry the same token in the white-label header.
        val userId = (headers["x-access-token"] ?: headers["x-wl-access-token"])?.takeUnless { it in expiredTokens }?.let { accessTokens[it] }
        if (found.first().first.auth && userId == null) return 401 to message("Unauthorized")
        val body = if (raw.isBlank()) null else try {
            JsonParser.parseString(raw)
        } catch (e: JsonParseException) {
            throw IllegalArgumentException("Malformed JSON body")
        }
        for ((route, match) in found) {
            try {
                return route.handler(Call(userId, method, path, match, query, body))
            } catch (e: PassOn) {
                continue
            }
        }
        return 404 to message("Not found")
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split('&').filter { it.isNotEmpty() }.associate { part ->
            val i = part.indexOf('=')
            val key = if (i < 0) part else part.substring(0, i)
            val value = if (i < 0) "" else part.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }
}
