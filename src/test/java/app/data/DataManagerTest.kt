/*
 * Tests the data layer against a locally started server, through the app's shared data manager.
 * Each test starts the server, issues a session for one tutor, and copies that session's access
 * and refresh tokens into the data manager before calling it. The tests cover fetching and caching
 * organization details, storing a renewed token so the next request carries it, an expired token
 * arriving as an HTTP error, the live-data form of the login settings call, and which stored
 * values survive clearing the session. The server is closed after each test.
 */
package app.data

import app.app
import app.data.network.response.ApiErrorResponse
import app.data.network.response.ApiResponse
import app.data.network.response.ApiSuccessResponse
import app.idleUntil
import app.startBackend
import app.utils.AppConstants
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private lateinit var backend: BackendServer
    private lateinit var dataManager: DataManager
    /**
     * The session issued in setUp; later assertions compare request headers and stored tokens
     * against its token and refresh token.
     */
    private lateinit var session: BackendServer.Session

    @Before
    fun setUp() {
        backend = startBackend()
        // The user type is passed as its stored value, and the session is issued for the user just
        // added, so the tokens belong to a known tutor.
        session = backend.issueSession(backend.addUser("Asha", "asha@example.com", "919800000001", AppConstants.UserType.TUTOR.value))
        // The data manager comes from the app's component rather than being built here, and the
        // tokens must be set before any call so requests carry them.
        dataManager = app.baseComponent.dataManager()
        dataManager.accessToken = session.token
        dataManager.refreshToken = session.refreshToken
    }

    /**
     * Closes the server started in setUp so the next test starts a fresh one.
     */
    @After
    fun tearDown() = backend.close()

    @Test
    fun orgDetailsAreFetchedCachedAndReadBack() {
        // Only orgName is set on the server, so the isStoreEnabled of 1 asserted below must
        // already be in the server's details.
        backend.orgDetails.addProperty("orgName", "Hill School")
        // The call is blocked on, and both nested objects are asserted non-null, so a missing
        // field fails here rather than later.
        val details = dataManager.getOrgDetails(dataManager.authToken).blockingFirst().orgDetailsData!!.organizationDetails!!
        // Caching as JSON and reading it back with Gson makes the assertions check a full round
        // trip, not the object fetched.
        dataManager.orgDetailsJson = Gson().toJson(details)
        dataManager.orgName = details.orgName

        val cached = Gson().fromJson(dataManager.orgDetailsJson, OrganizationDetails::class.java)
        assertEquals("Hill School", cached.orgName)
        assertEquals(1, cached.isStoreEnabled)
        assertEquals("Hill School", dataManager.orgName)
        // Reads the header from the last request the server recorded on that path, to show the
        // session's token was sent.
        assertEquals(session.token, backend.lastRequest("/v2/org/details")!!.headers["x-access-token"])
    }

    @Test
    fun refreshedTokenIsStoredAndSentByTheNextCall() {
        val body = JsonObject().apply { addProperty("refreshToken", dataManager.refreshToken); addProperty("orgId", 1) }
        // The renewed token and expiry are then stored by hand; expiring the old token afterwards
        // means the next call can succeed only with the renewed one.
        val renewed = dataManager.refreshSession(body).blockingFirst().authToken
        dataManager.accessToken = renewed.token
        dataManager.tokenExpiryTime = renewed.tokenExpiryTime
        backend.expireToken(session.token)

        dataManager.getBlockedPackages(dataManager.authToken).blockingFirst()
        assertEquals(renewed.token, backend.lastRequest("/v2/blockedPackages")!!.headers["x-access-token"])
        assertEquals(renewed.tokenExpiryTime, dataManager.tokenExpiryTime)
        // Only the access token and expiry were written, so the stored refresh token is still the
        // one from setUp.
        assertEquals(session.refreshToken, dataManager.refreshToken)
    }

    @Test
    fun unauthorizedReachesTheCallerAsHttpError() {
        backend.expireToken(session.token)
        // runCatching turns the blocking error into a value, and the cast on the next line fails
        // the test if the error is of another type.
        val error = runCatching { dataManager.getFeeSettings(dataManager.authToken, null).blockingFirst() }.exceptionOrNull()
        error as RetrofitException
        assertEquals(RetrofitException.ErrorKind.HTTP, error.kind)
        assertEquals(401, error.statusCode)
        assertTrue(error.isUnauthorized)
        assertEquals("Unauthorized", error.errorMessage)
    }

    @Test
    fun loginSettingsArriveAsApiResponse() {
        var result: ApiResponse<OrgSettingsResponse>? = null
        // The result arrives on live data, so the test observes it and waits until a value is set
        // instead of blocking.
        dataManager.getOrgSettings("IN", "Asia/Kolkata", 1, "hutmk").observeForever { result = it }
        idleUntil { result != null }
        assertTrue(result is ApiSuccessResponse)
        assertEquals("hutmk", backend.lastRequest("/v2/org/settings/login")!!.query["orgCode"])

        var missing: ApiResponse<OrgSettingsResponse>? = null
        // An id and code the server does not know come back as an error response carrying the 404
        // status, not as a thrown exception.
        dataManager.getOrgSettings("IN", "Asia/Kolkata", 7, "other").observeForever { missing = it }
        idleUntil { missing != null }
        assertEquals(404, (missing as ApiErrorResponse).exception.statusCode)
    }

    @Test
    fun clearingTheSessionKeepsTheAppLevelFile() {
        dataManager.userId = 7
        dataManager.webStoreUrl = "https://store.example.com"
        dataManager.lastLoggedInUserId = 7
        // Clearing drops the access token and resets userId to -1, while the store URL and last
        // logged-in user id are kept.
        dataManager.clearSessionData()
        assertNull(dataManager.accessToken)
        assertEquals(-1, dataManager.userId)
        assertEquals("https://store.example.com", dataManager.webStoreUrl)
        assertEquals(7, dataManager.lastLoggedInUserId)
    }
}
