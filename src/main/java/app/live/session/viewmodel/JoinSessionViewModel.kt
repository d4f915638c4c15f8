/*
 * Sends a request to join a live session and publishes the outcome through LiveData for the screen
 * to observe. joinSession chooses one of two join calls by the data manager's v3 flag: the v3 path
 * sends a JoinRequest carrying device details, the other sends a JSON body built from this class's
 * fields. Both calls run on the io scheduler and deliver on the ui scheduler, putting a success
 * into joinResponseV3 or joinResponse and a failure into errorResponse. roleId and roomName are
 * read when joinSession runs, so callers set them first.
 */
package app.live.session.viewmodel

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.urls.AppConfig
import app.ui.live.session.model.DeviceInfo
import app.ui.live.session.model.JoinRequest
import app.data.DataManager
import app.ui.base.BaseViewModel
import app.ui.base.SessionCallbacks
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import app.utils.selection.listener.SessionListener
import app.utils.selection.model.SelectedItem
import co.classplus.app.data.model.antmedia.ErrorResponses
import co.classplus.app.data.model.common.deeplink.ParamList
import co.classplus.app.data.model.hms.joinHMSSession.Data
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * SessionCallbacks members not overridden here are delegated to the injected base view model.
 */
class JoinSessionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModel
) : ViewModel(), SessionCallbacks by base {

    var listener: SessionListener? = null

    // State flags
    var enabled = true
    var audioEnabled = true
    var videoEnabled = true
    var micEnabled = true

    /**
     * Read only by the non-v3 body; it is sent empty unless a caller sets it.
     */
    var roomName: String = ""

    var targetId: String? = null
    var selectedItem: SelectedItem? = null
    var fromDeepLink: Boolean = false
    /**
     * Sent in both join bodies; it stays -1 unless a caller assigns it.
     */
    var roleId: Int = -1
    var alreadyJoined: Boolean? = false
    var sessionId: Int? = -1
    var joinAttempts: Int = 0
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var whoCalledMe: String

    // API response LiveData
    private val _joinResponse = MutableLiveData<JoinHMSSessionResponseModel>()
    /**
     * Read-only views over the private MutableLiveData, so only this class posts results; values
     * are set on the ui scheduler.
     */
    val joinResponse: LiveData<JoinHMSSessionResponseModel> get() = _joinResponse

    private val _joinResponseV3 = MutableLiveData<JoinHmsSessionResponseV3>()
    val joinResponseV3: LiveData<JoinHmsSessionResponseV3> get() = _joinResponseV3

    // Error response LiveData
    private val _errorResponse = MutableLiveData<ErrorResponses>()
    val errorResponse: LiveData<ErrorResponses> get() = _errorResponse

    /**
     * Joins a session; uses the v3 join call when the data manager's flag is 1.
     */
    fun joinSession(payload: ParamList?) {

        // Any flag value other than 1 takes the older join call.
        if (dataManager.getHmsV3Flag() == 1) {
            val body = JoinRequest(
                entityName = payload?.entityName.toString(),
                rejoin = payload?.rejoin,
                roleId = roleId
            )

            val deviceInfo = DeviceInfo()
            // Brand and model joined by an underscore, e.g. brand "google" and model "Pixel 7"
            // give "google_Pixel 7".
            deviceInfo.deviceName = "${Build.BRAND}_${Build.MODEL}"
            deviceInfo.platform = "Mobile - Android"
            // The numeric API level as text, e.g. 34 becomes "34".
            deviceInfo.osVersion = Build.VERSION.SDK_INT.toString()
            body.deviceInfo = deviceInfo

            // Both subscriptions are held in the shared CompositeDisposable, which is where they
            // can be disposed.
            compositeDisposable.add(
                dataManager.joinHmsSessionV3(
                    dataManager.getAccessToken(),
                    body
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            _joinResponseV3.value = response
                        },
                        { throwable ->
                            _errorResponse.value = ErrorResponses(
                                "${(throwable as? RetrofitException)?.errorMessage}", 0
                            )
                        })
            )
        } else {
            compositeDisposable.add(
                dataManager.joinHmsSession(
                    dataManager.getAccessToken(),
                    buildJoinRequest()
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            _joinResponse.value = response
                        },
                        { throwable ->
                            _errorResponse.value = ErrorResponses(
                                "${(throwable as? RetrofitException)?.errorMessage}", 0
                            )
                        })
            )
        }
    }

    // Builds the JSON body for the non-v3 join call
    private fun buildJoinRequest(): JsonObject {
        // The tutor check is sent as a boolean, the user and organisation ids as strings;
        // AppConfig.appId must be numeric text or toInt throws NumberFormatException.
        val data = Data(
            roleId.toString(),
            roomName,
            dataManager.getLoggedInUserType() == AppConstants.UserType.TUTOR.value,
            dataManager.getLoggedInUserId().toString(),
            dataManager.getOrganizationId().toString(),
            "",
            "android",
            AppConfig.appId.toInt()
        )
        // Serialising with Gson and parsing back yields a JsonObject whose keys are Data's
        // serialised field names.
        val rawJsonString = Gson().toJson(data)
        return JsonParser.parseString(rawJsonString).asJsonObject
    }
}
