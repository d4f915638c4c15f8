package app.utils.events

/** Posted on the app's rxBus when a batch's details change: its screens rebuild what depends on them. */
class BatchEvent
