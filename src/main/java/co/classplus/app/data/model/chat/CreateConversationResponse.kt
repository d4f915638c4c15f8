/*
 * conversationDetail is lateinit, so reading it unset throws; the id inside may be null.
 */
package co.classplus.app.data.model.chat

class CreateConversationResponse {
    lateinit var conversationDetail: ConversationDetail

    class ConversationDetail {
        var conversationId: String? = null
    }
}
