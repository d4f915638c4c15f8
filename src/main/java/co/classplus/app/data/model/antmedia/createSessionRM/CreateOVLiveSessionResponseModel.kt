/*
 * Holds the answer to creating a live session: a status, then a title, logos and int flags that
 * default to 0, and a base course id that may be null.
 */
package co.classplus.app.data.model.antmedia.createSessionRM

class CreateOVLiveSessionResponseModel {
    var status: String = ""
    var createData: CreateData = CreateData()

    class CreateData {
        var appLogo: String = ""
        var tutorLogo: String = ""
        var title: String = ""
        var isTextAnimationEnabled: Int = 0
        var isTrial: Int = 0
        var baseCourseId: Int? = null
    }
}
