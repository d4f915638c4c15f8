/*
 * Adds nothing to JoinHMSSessionResponseModel and inherits every member unchanged.
 */
package co.classplus.app.data.model.hms.v3

import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel

class JoinHmsSessionResponseV3 : JoinHMSSessionResponseModel()
