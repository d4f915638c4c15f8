package co.classplus.app.data.model.batch.list

import co.classplus.app.data.model.base.BatchBaseModel

/** A batch's overview: the batch, a co-owner's settings in it, and whether live classes can be held. */
class BatchList : BatchBaseModel() {
    var coownerSettings: BatchCoownerSettings? = null
    /**
     * Null when the body has no live card, so check it before reading its text.
     */
    var liveCard: LiveCard? = null
    var studyMaterialUrl: String? = null
    /** When the batch was created (ISO, UTC). */
    var createdDate: String? = null
    /** 1 when the batch is archived: it takes no attendance. */
    var isArchive: Int = 0

    /** Whether the organisation can hold live classes (its text), and whether it may recharge for them (1). */
    class LiveCard {
        var eligibilityText: String? = null
        var showRechargeButton: Int = 0
    }
}
