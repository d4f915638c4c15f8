/*
 * Adds no members of its own; every one is inherited from BaseResponseModel.
 */
package co.classplus.app.data.model.liveClasses

import co.classplus.app.data.model.base.BaseResponseModel

class SessionEndResponseModel : BaseResponseModel()
