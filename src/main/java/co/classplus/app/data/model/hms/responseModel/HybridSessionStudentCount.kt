/*
 * Wraps a nullable Data holding activeStudents, an Int that defaults to zero.
 */
package co.classplus.app.data.model.hms.responseModel

class HybridSessionStudentCount {
    var data: Data? = null

    class Data {
        var activeStudents: Int = 0
    }
}
