package co.classplus.app.data.model.dynamiccards.safetynet

class SafetyNetBaseResponseModel {
    /**
     * Null until set, and each config field inside may also be null.
     */
    var data: SafetyNetConfig? = null

    /** What the device attestation service needs: its keys, the nonce to sign and which service to use. */
    class SafetyNetConfig {
        var apiKey: String? = null
        var nonce: String? = null
        /**
         * A plain Boolean, false until set, unlike the nullable strings beside it.
         */
        var isPlayIntegrityOn: Boolean = false
        var projectId: String? = null
    }
}
