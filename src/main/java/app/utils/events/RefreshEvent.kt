package app.utils.events

/** Posted on the app's rxBus when data shown by open screens changed elsewhere: they load it again. */
class RefreshEvent
