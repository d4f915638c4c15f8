// Backend stand-in, chat groups: conversations and their participants (with each one's reply
// permission), held in memory, behind the routes that the participants and create-group screens call.
package server

import com.google.gson.JsonElement
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ChatRoutes(private val server: BackendServer) {
    class Conversation(val id: String, val type: Int, @Volatile var name: String) {
        /** Participant user id -> 1 when they may reply, 0 when not; in the order they joined. */
        val canReply: MutableMap<Int, Int> = java.util.Collections.synchronizedMap(LinkedHashMap())
    }

    private val nextId = AtomicInteger(1)
    private val conversations = ConcurrentHashMap<String, Conversation>()

    fun conversation(id: String): Conversation? = conversations[id]

    /** A new conversation of its creator and the given users. */
    fun create(creatorId: Int, type: Int, name: String, userIds: List<Int>): Conversation {
        require(name.isNotBlank()) { "conversationName is required" }
        require(userIds.isNotEmpty()) { "participantList is required" }
        userIds.forEach { server.userName(it) ?: throw NoSuchElementException("User $it not found") }
        val conversation = Conversation("conv-${nextId.getAndIncrement()}", type, name)
        (listOf(creatorId) + userIds).forEach { conversation.canReply[it] = 1 }
        conversations[conversation.id] = conversation
        return conversation
    }

    init {
        server.route("GET", Regex("/v2/chats/participants/get")) { call ->
            val conversation = memberOf(call.userId!!, call.query["_conversationId"])
            val limit = call.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw IllegalArgumentException("limit must be a positive number")
            val offset = call.query["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
            val search = call.query["search"].orEmpty().trim()
            val matching = synchronized(conversation.canReply) { conversation.canReply.toList() }
                .map { (id, canReply) -> mapOf("participantId" to id, "name" to server.userName(id), "canReply" to canReply) }
                .filter { (it["name"] as String?).orEmpty().contains(search, ignoreCase = true) }
            200 to mapOf("participantsResponse" to mapOf("participantList" to matching.drop(offset).take(limit)))
        }
        server.route("POST", Regex("/v2/chats/participants/update")) { call ->
            val conversation = memberOf(call.userId!!, call.body.string("_conversationId"))
            require(call.body.int("action") == 0) { "Unknown action" }
            val ids = call.body.field("participantIdList")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }
            require(!ids.isNullOrEmpty()) { "participantIdList is required" }
            synchronized(conversation.canReply) {
                ids.forEach { if (it !in conversation.canReply) throw NoSuchElementException("Participant $it not found") }
                ids.forEach { conversation.canReply.remove(it) }
            }
            200 to mapOf("message" to "Participants removed")
        }
        server.route("POST", Regex("/v2/chats/permissions/update")) { call ->
            val conversation = memberOf(call.userId!!, call.body.string("_conversationId"))
            val participantId = call.body.int("participantId") ?: throw IllegalArgumentException("participantId is required")
            val canReply = call.body.int("canReply")?.takeIf { it == 0 || it == 1 } ?: throw IllegalArgumentException("canReply must be 0 or 1")
            synchronized(conversation.canReply) {
                if (participantId !in conversation.canReply) throw NoSuchElementException("Participant $participantId not found")
                conversation.canReply[participantId] = canReply
            }
            200 to mapOf("message" to "Permissions updated")
        }
        server.route("POST", Regex("/v2/chats/conversations/update")) { call ->
            val conversation = memberOf(call.userId!!, call.body.string("_conversationId"))
            val name = call.body.string("conversationName")?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("conversationName is required")
            conversation.name = name
            200 to mapOf("message" to "Conversation updated")
        }
        server.route("POST", Regex("/v2/chats/conversations/add")) { call ->
            val type = call.body.int("conversationType") ?: throw IllegalArgumentException("conversationType is required")
            val ids = call.body.field("participantList")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()
            val conversation = create(call.userId!!, type, call.body.string("conversationName").orEmpty(), ids)
            200 to mapOf("conversationDetail" to mapOf("conversationId" to conversation.id))
        }
    }

    /** The conversation, which the caller must take part in. */
    private fun memberOf(userId: Int, id: String?): Conversation {
        val conversation = id?.let { conversations[it] } ?: throw NoSuchElementException("Conversation not found")
        if (userId !in conversation.canReply) throw NoSuchElementException("Conversation not found")
        return conversation
    }

    private fun JsonElement?.field(name: String): JsonElement? =
        if (this != null && isJsonObject) asJsonObject.get(name)?.takeUnless { it.isJsonNull } else null

    private fun JsonElement?.string(name: String): String? = field(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonElement?.int(name: String): Int? = field(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
}
