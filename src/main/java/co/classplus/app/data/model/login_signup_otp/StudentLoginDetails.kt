/*
 * Holds studentId, which is -1 until set, and a nullable list of parents.
 */
package co.classplus.app.data.model.login_signup_otp

import co.classplus.app.data.model.base.UserBaseModel

class StudentLoginDetails {
    var studentId = -1
    var parents: ArrayList<UserBaseModel>? = null
}
