package co.classplus.app.data.model.batch.batchtiming

import co.classplus.app.data.model.batch.overview.Timing

class BatchTimingModel {
    var data: Data? = null

    class Data {
        var timings: List<Timing>? = null
        // a day's attendance tab: the batch's students on that day, and all its students
        var eligibleStudents: Int? = null
        /**
         * Null until set, so a missing count is not read as 0.
         */
        var totalStudents: Int? = null
    }
}
