/*
 * Declares three suspend backend calls for a live session, each taking a token and returning a
 * Retrofit Response, so callers check the HTTP status and read the body themselves.
 */
package app.data

import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.classplus.app.data.model.hms.responseModel.HybridSessionStudentCount
import com.google.gson.JsonObject
import retrofit2.Response

/** The live session's backend calls that run in coroutines (DataManager's suspend members). */
interface LiveSessionCalls {
    suspend fun updateSessionMetaData(token: String, body: JsonObject): Response<BaseResponseModel>

    suspend fun getHmsStreamUrl(token: String, body: JsonObject): Response<HmsStreamUrlResponse>

    suspend fun getHybridSessionStudentCount(token: String, liveSessionId: String): Response<HybridSessionStudentCount>
}
