package co.classplus.app.data.model.batch.overview

/** A class of a batch on a day of the week: its id and its times ("HH:mm"). */
class Timing(var dayNumber: Int, var dayStartTime: String?, var dayEndTime: String?) {
    var id: Int = 0
}
