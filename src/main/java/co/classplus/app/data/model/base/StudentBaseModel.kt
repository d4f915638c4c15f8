/*
 * A user that also has a student id, which is -1 until set.
 */
package co.classplus.app.data.model.base

class StudentBaseModel : UserBaseModel() {
    var studentId = -1
}
