/*
 * An open base that gives subclasses a message, null until set.
 */
package co.classplus.app.data.model.base

open class BaseResponseModel {
    var message: String? = null
}
