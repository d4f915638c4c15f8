/*
 * Adds a nullable HmsStreamUrlData field to the members inherited from BaseResponseModel.
 */
package co.classplus.app.data.model.hms.responseModel

import co.classplus.app.data.model.base.BaseResponseModel

class HmsStreamUrlResponse : BaseResponseModel() {
    var data: HmsStreamUrlData? = null
}
