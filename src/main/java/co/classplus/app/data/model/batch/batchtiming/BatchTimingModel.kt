package co.classplus.app.data.model.batch.batchtiming

import co.classplus.app.data.model.batch.overview.Timing

class BatchTimingModel {
    var data: Data? = null

    class Data {
        var timings: List<Timing>? = null
    }
}
