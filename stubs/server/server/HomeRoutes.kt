// Backend stand-in, home part: the app's GraphQL endpoint (/cams/graph-api), which answers a query from
// the document it holds, and the route that a home card's deeplink action posts to; in memory.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** What the home's routes hold: the GraphQL document, and the sub-categories that each user picked. */
class HomeStore {
    /** The data that /cams/graph-api answers from; a query selects fields of it. Seed it before use. */
    val graph = JsonObject()
    internal val picks = ConcurrentHashMap<Int, List<Int>>()

    fun subCategoriesOf(userId: Int): List<Int> = picks[userId].orEmpty()
}

private val homeStores: MutableMap<BackendServer, HomeStore> = Collections.synchronizedMap(WeakHashMap())

val BackendServer.home: HomeStore get() = homeStores.getValue(this)

internal fun BackendServer.homeRoutes() {
    val store = HomeStore().also { homeStores[this] = it }
    // GraphQL: the body's query selects fields of the document; a field that takes a token answers only
    // for a live session, and other arguments keep the list items whose fields equal them.
    // It answers any query that the other areas' handlers leave.
    graphQl { body ->
        val query = body.get("query")?.takeIf { it.isJsonPrimitive }?.asString ?: throw IllegalArgumentException("query is required")
        val variables = body.get("variables")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        try {
            val fields = GraphQuery(query, variables).document()
            200 to mapOf("data" to synchronized(store.graph) { select(store.graph, fields) })
        } catch (e: GraphError) {
            if (e.unauthorized) 401 to mapOf("message" to e.message)
            else 400 to mapOf("message" to e.message, "errors" to listOf(mapOf("message" to e.message)))
        }
    }
    // A card's deeplink action: the user's picked sub-categories are saved.
    route("POST", Regex("/v2/users/subCategories")) { call ->
        val list = call.body?.takeIf { it.isJsonObject }?.asJsonObject?.get("subCategoryList")?.takeIf { it.isJsonArray }?.asJsonArray
        require(list != null && list.size() > 0) { "Pick at least one sub-category" }
        store.picks[call.userId!!] = list.map {
            val id = it.takeIf { it.isJsonObject }?.asJsonObject?.get("id")
            require(id != null && id.isJsonPrimitive && id.asJsonPrimitive.isNumber) { "Each sub-category needs its id" }
            id.asInt
        }
        200 to mapOf("message" to "Sub-categories saved")
    }
}

private class GraphError(message: String, val unauthorized: Boolean = false) : Exception(message)

private class Field(val name: String, val args: Map<String, JsonElement>, val fields: List<Field>?)

private fun BackendServer.select(value: JsonElement, fields: List<Field>): JsonElement = when {
    value.isJsonArray -> JsonArray().apply { value.asJsonArray.forEach { add(select(it, fields)) } }
    value.isJsonObject -> JsonObject().apply { fields.forEach { add(it.name, resolve(value.asJsonObject, it)) } }
    else -> throw GraphError("A scalar has no fields to select")
}

private fun BackendServer.resolve(parent: JsonObject, field: Field): JsonElement {
    if (!parent.has(field.name)) throw GraphError("Cannot query field \"${field.name}\"")
    field.args["token"]?.let { token ->
        if (token.isJsonNull || userOf(token.asString) == null) throw GraphError("Unauthorized", unauthorized = true)
    }
    val filters = field.args - "token"
    fun same(a: JsonElement?, b: JsonElement) = a == b || (a != null && a.isJsonPrimitive && b.isJsonPrimitive && a.asString == b.asString)
    fun matches(item: JsonElement) = filters.all { (name, value) -> item.isJsonObject && same(item.asJsonObject.get(name), value) }
    val value = parent.get(field.name).let {
        when {
            filters.isEmpty() -> it
            it.isJsonArray -> JsonArray().apply { it.asJsonArray.filter(::matches).forEach { item -> add(item) } }
            matches(it) -> it
            else -> JsonNull.INSTANCE
        }
    }
    return if (field.fields == null || value.isJsonNull) value.deepCopy() else select(value, field.fields)
}

/** A GraphQL query's selection, its variables put in: operation, fields, arguments and nested selections. */
private class GraphQuery(text: String, private val variables: JsonObject) {
    private val tokens = Regex("""#.*|"(?:\\.|[^"\\])*"|-?\d+(?:\.\d+)?(?:[eE][+-]?\d+)?|\w+|[^\s,]""")
        .findAll(text).map { it.value }.filterNot { it.startsWith("#") }.toList()
    private var at = 0

    private fun peek() = tokens.getOrNull(at)
    private fun next() = tokens.getOrNull(at++) ?: throw GraphError("Syntax error: unexpected end of the query")
    private fun expect(token: String) = next().let { if (it != token) throw GraphError("Syntax error: expected $token, found $it") }
    private fun isName(token: String) = token.matches(Regex("[_A-Za-z]\\w*"))
    private fun name() = next().also { if (!isName(it)) throw GraphError("Syntax error: unexpected $it") }

    fun document(): List<Field> {
        if (peek() == "query") {
            next()
            if (peek() != "(" && peek() != "{") name()
            // The variables' declarations are skipped, so a default value declared there is never
            // applied, unlike GraphQL, which uses it when the variable is not passed.
            if (peek() == "(") while (next() != ")") Unit   // the variables' declarations
        }
        return selection().also { if (peek() != null) throw GraphError("Syntax error: unexpected ${peek()}") }
    }

    private fun selection(): List<Field> {
        expect("{")
        val fields = mutableListOf<Field>()
        while (peek() != "}") fields.add(field())
        next()
        if (fields.isEmpty()) throw GraphError("Syntax error: empty selection")
        return fields
    }

    private fun field(): Field {
        // A field must start with a plain name. An alias (a: b) or a fragment spread (...) gives a
        // syntax error here, though GraphQL accepts both.
        val name = name()
        val args = mutableMapOf<String, JsonElement>()
        if (peek() == "(") {
            next()
            while (peek() != ")") args[name().also { expect(":") }] = value()
            next()
        }
        return Field(name, args, if (peek() == "{") selection() else null)
    }

    private fun value(): JsonElement {
        val token = next()
        return when {
            token == "$" -> variables.get(name()) ?: JsonNull.INSTANCE
            token.startsWith("\"") || token.first().isDigit() || token.first() == '-' -> JsonParser.parseString(token)
            token == "true" || token == "false" -> JsonPrimitive(token.toBoolean())
            token == "null" -> JsonNull.INSTANCE
            isName(token) -> JsonPrimitive(token)   // an enum value
            else -> throw GraphError("Syntax error: unexpected $token")
        }
    }
}
