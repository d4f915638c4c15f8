/*
 * Wraps a nullable ResponseData holding the test folder list and total.
 */
package co.classplus.app.data.model.freeresources

class FreeTestResponseModel {
    var responseData: ResponseData? = null
}
