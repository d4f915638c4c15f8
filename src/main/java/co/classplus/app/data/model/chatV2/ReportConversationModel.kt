/*
 * An empty class; it keeps no data of its own.
 */
package co.classplus.app.data.model.chatV2

class ReportConversationModel
