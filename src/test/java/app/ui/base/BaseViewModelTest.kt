/*
 * Drives BaseViewModel against an in-process backend and checks the events it emits. The areas
 * covered are session and role queries, saved login details, parent child selection, and
 * organisation and fee-settings loading. Further tests cover token refresh and logout on failure,
 * error mapping and the retry budget, lead creation, push-token and topic registration, blocked
 * packages, and relaying socket events. Each test starts the backend, launches the home screen,
 * records view events, and resets the shared retry counter and topic subscriptions before running.
 * Most tests wait on the recorded event list rather than on return values, because the calls
 * finish asynchronously.
 */
package app.ui.base

import app.app
import app.data.DataManager
import app.idleUntil
import app.launchHome
import app.login
import app.recordEvents
import app.startBackend
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.chatV2.events.GlobalSocketEvent
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    private lateinit var backend: BackendServer
    private lateinit var vm: BaseViewModel
    private lateinit var dataManager: DataManager
    private lateinit var events: MutableList<ViewEvent>
    /**
     * A getter, not a stored list, so every read reflects the subscriptions as they are at that
     * moment.
     */
    private val topics get() = FirebaseMessaging.getInstance().subscribedTopics

    @Before
    fun setUp() {
        backend = startBackend()
        vm = launchHome().baseViewModel
        dataManager = app.baseComponent.dataManager()
        events = recordEvents()
        // The retry counter is a static field, so a value left by an earlier test would otherwise
        // shift which error kind the next test sees.
        ClassplusApplication.retryCount = 0
        // The messaging instance is shared by the whole process, so topics subscribed in an
        // earlier test are removed here to keep the topic assertions exact.
        topics.forEach { FirebaseMessaging.getInstance().unsubscribeFromTopic(it) }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Idles the main looper until an event of type T has been recorded, then returns the latest
     * one. The type parameter is reified so that `is T` and filterIsInstance can check it at run
     * time.
     */
    private inline fun <reified T : ViewEvent> awaitEvent(): T {
        idleUntil { events.any { it is T } }
        return events.filterIsInstance<T>().last()
    }

    @Test
    fun savedSessionAnswersTheRoleQueries() {
        val userId = login(vm, backend, AppConstants.UserType.TUTOR)
        assertTrue(vm.isSessionActive())
        assertTrue(vm.isTutor())
        assertFalse(vm.isStudent() || vm.isParent() || vm.isGuest())
        assertEquals(userId, vm.getCurrentUser().id)
        assertEquals("+919800000001", vm.getCurrentUser().mobile)
        assertFalse(vm.isPremiumUser())
        // A premiumType of "premium" in the tutor details is enough to flip isPremiumUser, and the
        // tutorId is stored on the data manager.
        vm.saveTutorDetails(Gson().fromJson("""{"tutorId": 9, "premiumType": "premium"}""", TutorLoginDetails::class.java))
        assertTrue(vm.isPremiumUser())
        assertEquals(9, dataManager.tutorId)
    }

    @Test
    fun aLoginWithSettingsButNoOrganisationDetailsIsSaved() {
        val userId = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", AppConstants.UserType.TUTOR.value)
        // The backend's login response is sent with organizationDetails explicitly null. Saving
        // must still create the session and store the SMS setting from the settings part of the
        // response.
        val details = backend.login(userId).apply { add("organizationDetails", JsonNull.INSTANCE) }
        vm.saveUserDetails(Gson().fromJson(details, UserLoginDetails::class.java))
        assertTrue(vm.isSessionActive())
        assertEquals(userId, vm.getCurrentUser().id)
        assertEquals(1, dataManager.isSmsEnabled)
    }

    @Test
    fun parentKeepsAStillListedChildSelected() {
        login(vm, backend, AppConstants.UserType.PARENT)
        val parent = ParentLoginDetails().apply {
            children = arrayListOf(StudentBaseModel().apply { studentId = 5 }, StudentBaseModel().apply { studentId = 6 })
        }
        // With no child selected yet, saving selects the first listed child, 5.
        vm.saveParentDetails(parent)
        assertEquals(5, dataManager.selectedStudentId)
        dataManager.selectedStudentId = 6
        // Child 6 is still in the list, so the existing selection is kept rather than reset to the
        // first child.
        vm.saveParentDetails(parent)
        assertEquals(6, dataManager.selectedStudentId)
        assertTrue(vm.ensureStudentSelected())
        // An empty child list clears the selection to -1.
        vm.saveParentDetails(ParentLoginDetails())
        assertEquals(-1, dataManager.selectedStudentId)
    }

    @Test
    fun orgDetailsAreLoadedAndCached() {
        login(vm, backend, AppConstants.UserType.TUTOR)
        backend.orgDetails.addProperty("orgName", "Hill School")
        // The counter is preset to 2 so the test can show that a successful load resets it to 0.
        ClassplusApplication.retryCount = 2
        vm.fetchOrganizationDetails()
        awaitEvent<ViewEvent.OrgDetailsLoadedEvent>()
        assertEquals("Hill School", vm.loadOrganizationDetails()!!.orgName)
        assertEquals("Hill School", vm.getOrgName())
        assertEquals("₹", dataManager.currencySymbol)
        assertEquals(0, ClassplusApplication.retryCount)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRunsAgain() {
        val userId = login(vm, backend, AppConstants.UserType.TUTOR)
        backend.setFeeSettings(userId, 18f)
        val oldToken = dataManager.accessToken
        backend.expireToken(oldToken)
        // An id of -1 asks for the logged-in tutor's own settings, so no tutorId query parameter
        // is sent, as the final assertion on the retried call shows.
        vm.fetchFeeSettings(-1)
        assertEquals(18f, awaitEvent<ViewEvent.FeeSettingsEvent>().feeSettings.feeSettings.tax)
        val feeCalls = backend.requests.filter { it.path == "/fees/settings" }
        // There are two calls: the first is rejected for the expired token, and the second carries
        // the refreshed token.
        assertEquals(2, feeCalls.size)
        assertEquals(dataManager.accessToken, feeCalls.last().headers["x-access-token"])
        assertTrue(dataManager.accessToken != oldToken)
        assertNull(feeCalls.last().query["tutorId"])
        assertEquals(18f, dataManager.tax)
        // call, its 401, the refresh, the refresh's end, the call again, its end
        val loading = events.filterIsInstance<ViewEvent.LoadingStateEvent>().map { it.loading }
        assertEquals(listOf(true, false, true, false, true, false), loading)
    }

    @Test
    fun failedRefreshLogsOut() {
        login(vm, backend, AppConstants.UserType.TUTOR)
        backend.expireToken(dataManager.accessToken)
        // The backend never issued this refresh token, so the refresh fails and the view model
        // logs the user out.
        dataManager.refreshToken = "not-issued"
        vm.fetchFeeSettings(-1)
        awaitEvent<ViewEvent.NavigateLoginEvent>()
        assertNull(dataManager.accessToken)
        assertFalse(vm.isSessionActive())
    }

    @Test
    fun conflictShowsTheServerMessage() {
        login(vm, backend, AppConstants.UserType.TUTOR)
        // This route overrides the backend's fee-settings handler with a 409 that carries a
        // message.
        backend.route("GET", Regex("/fees/settings")) { 409 to mapOf("message" to "Settings changed elsewhere") }
        vm.fetchFeeSettings(-1)
        assertEquals("Settings changed elsewhere", awaitEvent<ViewEvent.ConflictEvent>().message)
        // A conflict is reported in three ways: the ConflictEvent with the server text, the
        // fee-settings error event, and the generic tax-settings toast.
        assertTrue(events.any { it is ViewEvent.FeeSettingsErrorEvent })
        assertTrue(events.filterIsInstance<ViewEvent.ToastEvent>().any { it.message == app.getString(R.string.error_fetching_tax_settings) })
    }

    @Test
    fun gatewayFailuresDrawOnTheRetryBudgetAndUpdateModeIsAsked() {
        login(vm, backend, AppConstants.UserType.TUTOR)
        // The route lambda reads this variable on each request, so reassigning it later changes
        // what the following calls receive.
        var status = 503
        backend.route("GET", Regex("/v2/org/details")) { status to mapOf("message" to "down") }
        repeat(4) {
            vm.fetchOrganizationDetails()
            // The loop waits for the (it+1)-th error before making the next call, so the calls
            // never overlap and their order is fixed.
            idleUntil { events.filterIsInstance<ViewEvent.RetryableErrorEvent>().size == it + 1 }
        }
        val kinds = events.filterIsInstance<ViewEvent.RetryableErrorEvent>().map { it.message }
        val wrong = AppConstants.ErrorType.SOMETHING_WENT_WRONG.value
        // The retry counter starts at 0. The first three 503 responses report
        // SOMETHING_WENT_WRONG, and the fourth reports INTERRUPTION.
        assertEquals(listOf(wrong, wrong, wrong, AppConstants.ErrorType.INTERRUPTION.value), kinds)
        // A 510 is mapped to UPDATE_MODE instead of drawing on the retry budget.
        status = 510
        vm.fetchOrganizationDetails()
        idleUntil { events.filterIsInstance<ViewEvent.RetryableErrorEvent>().size == 5 }
        assertEquals(AppConstants.ErrorType.UPDATE_MODE.value, events.filterIsInstance<ViewEvent.RetryableErrorEvent>().last().message)
    }

    @Test
    fun caretakerFeeSettingsAreAskedForThatTutor() {
        login(vm, backend, AppConstants.UserType.TUTOR)
        backend.setFeeSettings(42, 12.5f)
        // A positive id is sent as the tutorId query parameter and saved as the caretaker tutor,
        // along with that tutor's tax.
        vm.fetchFeeSettings(42)
        awaitEvent<ViewEvent.FeeSettingsEvent>()
        assertEquals("42", backend.lastRequest("/fees/settings")!!.query["tutorId"])
        assertEquals(12.5f, dataManager.tax)
        assertEquals(42, dataManager.caretakerTutorId)
    }

    @Test
    fun instalmentLeadIsCreatedOrItsErrorShown() {
        val userId = login(vm, backend, AppConstants.UserType.STUDENT)
        vm.fetchInstalmentDetails(42)
        awaitEvent<ViewEvent.CreateLeadEvent>()
        assertEquals(42, backend.leadsOf(userId).single().get("instalmentId").asInt)
        // With a null id, the backend's error message is shown as a toast.
        vm.fetchInstalmentDetails(null)
        idleUntil { events.filterIsInstance<ViewEvent.ToastEvent>().any { it.message == "instalmentId is required" } }
    }

    @Test
    fun pushTokenReachesTheBackendAndTopicsFollowTheRole() {
        val userId = login(vm, backend, AppConstants.UserType.TUTOR)
        // A null argument is passed first. The later assertions show it leaves no topic whose name
        // starts with "null".
        vm.registerFcmToken(null)
        vm.registerFcmToken("hutmk")
        idleUntil { dataManager.deviceToken != null }
        assertEquals(listOf(dataManager.deviceToken), backend.devicesOf(userId))
        assertEquals("android", Gson().fromJson(backend.lastRequest("/users/devices")!!.body, JsonObject::class.java).get("deviceType").asString)
        // For a non-premium tutor, the topics are the general ones plus the tutor-specific and
        // non-pro ones.
        assertTrue(topics.containsAll(listOf("hutmk", "classplus_all", "wl_all", "tutors", "hutmk_tutors", "non_pro_tutors", "wl_non_pro_tutors")))
        assertFalse(topics.any { it.startsWith("null") })
    }

    @Test
    fun logoutClearsTheSessionAndLeavesEveryTopic() {
        val userId = login(vm, backend, AppConstants.UserType.TUTOR)
        vm.registerFcmToken("hutmk")
        idleUntil { dataManager.deviceToken != null }
        // After logout, the access token and user id are cleared and every topic is left. The last
        // logged-in user id is kept, LogoutCompleteEvent comes before NavigateLoginEvent, and the
        // first toast is the logged-out message.
        vm.logoutUser(true)
        assertTrue(topics.isEmpty())
        assertNull(dataManager.accessToken)
        assertEquals(-1, dataManager.userId)
        assertEquals(userId, dataManager.lastLoggedInUserId)
        val complete = events.indexOfFirst { it is ViewEvent.LogoutCompleteEvent }
        assertTrue(complete >= 0 && complete < events.indexOfFirst { it is ViewEvent.NavigateLoginEvent })
        assertEquals(app.getString(R.string.you_have_been_logged_out), events.filterIsInstance<ViewEvent.ToastEvent>().first().message)
    }

    @Test
    fun blockedPackagesArePostedOnlyWhenListed() {
        login(vm, backend, AppConstants.UserType.STUDENT)
        vm.fetchBlockedPackages()
        idleUntil { backend.lastRequest("/v2/blockedPackages") != null }
        // Once the request has been seen, the test pauses and idles so that any event it would
        // cause has time to arrive before the test asserts that none did.
        Thread.sleep(300)
        idleUntil { true }
        assertFalse(events.any { it is ViewEvent.BlockedPackagesEvent })
        backend.blockedPackages.add("com.example.recorder")
        backend.cmsBlockedPackages.add("com.example.mirror")
        vm.fetchBlockedPackages()
        // The two lists are reported through separate events, and each carries only its own
        // package.
        assertEquals(listOf("com.example.recorder"), awaitEvent<ViewEvent.BlockedPackagesEvent>().blockedPackages)
        assertEquals(listOf("com.example.mirror"), awaitEvent<ViewEvent.CmsBlockedPackagesEvent>().cmsBlockedPackages)
    }

    @Test
    fun onlySocketEventsAreRelayed() {
        vm.subscribeToSocketEvents()
        val socketEvent = GlobalSocketEvent("chat", "{}")
        // the relay subscribes on a background thread: post until it is listening
        idleUntil {
            // Non-socket posts are mixed in, so the assertion below also proves that they are
            // filtered out and not relayed.
            app.rxBus.post("not a socket event")
            app.rxBus.post(socketEvent)
            events.isNotEmpty()
        }
        // The relayed event must be the posted instance itself, as shown by the identity check,
        // not a copy.
        assertTrue(events.all { it is ViewEvent.SocketEvent && it.globalSocketEvent === socketEvent })
    }
}
