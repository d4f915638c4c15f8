/*
 * An open base holding a user's id, name, email, mobile and type; id and type start at -1.
 */
package co.classplus.app.data.model.base

open class UserBaseModel {
    var id = -1
    var name: String? = null
    var email: String? = null
    var mobile: String? = null
    var type = -1
}
