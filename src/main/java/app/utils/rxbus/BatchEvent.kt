package app.utils.rxbus

/** Posted on the app's bus when the user switches to another batch: its code. */
class BatchEvent(val batchCode: String?)
