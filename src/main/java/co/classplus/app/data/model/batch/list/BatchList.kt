package co.classplus.app.data.model.batch.list

import java.io.Serializable

/** A batch as its screens carry it: its id, its owner and when it was created (ISO, UTC). */
class BatchList : Serializable {
    var batchId: Int = 0
    var ownerId: Int = 0
    var createdDate: String? = null
}
