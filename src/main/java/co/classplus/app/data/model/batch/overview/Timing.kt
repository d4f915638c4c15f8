package co.classplus.app.data.model.batch.overview

import java.io.Serializable

/** A class of a batch on a day of the week: its id and its times ("HH:mm"), with its subject and faculty on a day's attendance tab. */
class Timing(var dayNumber: Int, var dayStartTime: String?, var dayEndTime: String?) : Serializable {
    /**
     * Not a constructor argument. It is 0 until set, while subjectName and facultyName stay null.
     */
    var id: Int = 0
    var subjectName: String? = null
    var facultyName: String? = null
}
