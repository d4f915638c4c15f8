/*
 * Wraps a SignedPayloadData under data, which is null when the answer has none.
 */
package co.classplus.app.data.model.bundlerecommendation

class SignedPayloadResponse {
    val data: SignedPayloadData? = null
}
