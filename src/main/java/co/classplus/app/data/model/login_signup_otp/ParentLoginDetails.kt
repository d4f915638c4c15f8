/*
 * Holds parentId, which is -1 until set, and a non-null children list that starts empty.
 */
package co.classplus.app.data.model.login_signup_otp

import co.classplus.app.data.model.base.StudentBaseModel

class ParentLoginDetails {
    var parentId = -1
    var children = ArrayList<StudentBaseModel>()
}
