/*
 * Declares nothing inside it; an instance keeps no state.
 */
package co.classplus.app.data.model.chat

class ChatContactApiModel
