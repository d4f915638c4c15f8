/*
 * Holds an existing live session's data: a title, int flags that default to 0, and a stream key
 * and base course id that may be null.
 */
package co.classplus.app.data.model.antmedia.models.getExistingSession

class GetExistingSessionResponseModel {
    var existingData: ExistingData = ExistingData()

    class ExistingData {
        var title: String = ""
        var streamKey: String? = null
        var isTextAnimationEnabled: Int = 0
        var isLocalLogEnabled: Int = 0
        var isTrial: Int = 0
        var baseCourseId: Int? = null
    }
}
