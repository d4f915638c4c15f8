// Stand-in for the device attestation service (SafetyNet / Play Integrity), which needs Google Play
// services and a cloud project: it takes the config that the home loaded and attests nothing.
package app.base.core.utils

import app.data.DataManager

object SafetyNetHelper {
    fun initSafetyNet(dataManager: DataManager, apiKey: String, nonce: String, isPlayIntegrityOn: Boolean, projectId: String) {}
}
