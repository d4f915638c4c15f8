/*
 * Every level starts non-null, so a fresh instance reads data.course.metaData.isPurchased as 0
 * without any null checks.
 */
package co.classplus.app.data.model.liveClasses

class LiveSessionCourseDetails {
    var data: Data = Data()

    class Data {
        var course: Course = Course()
    }

    class Course {
        var metaData: MetaData = MetaData()
    }

    class MetaData {
        var isPurchased: Int = 0
    }
}
