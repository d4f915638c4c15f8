package co.classplus.app.data.model.chatV2.events

/** An event that the app's socket delivers on the app-wide rxBus. */
class GlobalSocketEvent(val type: String?, val data: String?)
