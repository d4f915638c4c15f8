/*
 * Holds one status string, which is empty rather than null by default.
 */
package co.classplus.app.data.model.liveClasses

class GetLiveSessionDetailsResponse {
    var status: String = ""
}
