package co.classplus.app.data.model.days

import java.io.Serializable

/** A day of the week with the class times chosen for it, as the class editor holds it. */
class DayV2(
    var dayText: String,
    var dayNumber: Int,
    var timingList: ArrayList<Timing> = ArrayList()
) : Serializable {

    /** One class time of a day, "HH:mm" each way; blank until chosen. */
    data class Timing(
        var dayStartTime: String = "",
        var dayEndTime: String = "",
        var cannotEdit: Boolean = false
    ) : Serializable
}
