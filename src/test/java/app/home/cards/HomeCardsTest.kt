/*
 * Drives the tutor home screen under Robolectric against a backend started for each test, and
 * checks that the server's card list is drawn in its order, that each card's own query fills it,
 * and that a failed card shows the card error with a retry dialog. Each test calls seed, directly
 * or through openHome, before the measured launch of HomeActivity, because that launch reads the
 * saved session and the graph content. Card fetches run side by side, so assertions poll with
 * idleUntil. graphRequests keeps the order of the traffic: the first graph request is the home
 * list and later ones are per-card fetches.
 */
package app.home.cards

import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants
import app.utils.AppConstants.CardType
import co.alicia.hutmk.R
import co.classplus.app.ui.tutor.home.HomeActivity
import co.classplus.app.ui.tutor.home.dashboard.DashboardFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.home

@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    /**
     * Built with the test instance; JUnit makes a new instance for each test method, so every test
     * gets its own backend, which tearDown closes.
     */
    private val backend = startBackend()
    /**
     * A getter, so each read sees the current session; this matters once the token is renewed, as
     * checked at the end of the session-renewal test.
     */
    private val dataManager get() = app.baseComponent.dataManager()
    /**
     * The text a card shows when its fetch fails or cannot be made.
     */
    private val cardError get() = app.getString(R.string.card_error)
    /**
     * Set by seed from login's result; the sub-category test uses it to read what the backend
     * stored for this user.
     */
    private var userId = 0

    @After
    fun tearDown() = backend.close()

    /** Saves a tutor's session and lets the stand-in hold [content], with [cards] as the home's list. */
    private fun seed(content: String, vararg cards: JsonObject) {
        // Logging in goes through a HomeActivity launched only for its view model; the activity
        // the test inspects is launched afterwards.
        userId = login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
        // Card queries are wrapped in withAuth, so the content and the "cards" array both sit
        // under that key of the backend's graph.
        backend.home.graph.add("withAuth", JsonParser.parseString(content).asJsonObject.apply {
            add("cards", JsonArray().apply { cards.forEach { add(it) } })
        })
    }

    /**
     * The order matters: seed must finish before the launch so the new activity starts with a
     * saved session and the published cards.
     */
    private fun openHome(content: String, vararg cards: JsonObject): HomeActivity {
        seed(content, *cards)
        return launchHome()
    }

    /**
     * The backslash keeps a literal $token in the query for the server to fill from the request's
     * variables; for example, auth("stats { value }") gives { withAuth(token: $token) { stats {
     * value } } }.
     */
    private fun auth(selection: String) = "{ withAuth(token: \$token) { $selection } }"

    /**
     * query and cacheKey pass through Gson, so quotes in a query are escaped and a null cacheKey
     * becomes JSON null. deeplink is pasted in raw and must already be JSON text. cacheKey
     * defaults to the card type.
     */
    private fun card(type: String, query: String, cacheKey: String? = type, deeplink: String = "null") = JsonParser.parseString(
        """{"type": "$type", "query": ${Gson().toJson(query)}, "cacheKey": ${Gson().toJson(cacheKey)}, "deeplink": $deeplink}"""
    ).asJsonObject

    private fun cards(home: HomeActivity) = home.findViewById<LinearLayout>(R.id.ll_cards)

    /** What the card at [position] shows, a line per view. */
    private fun shown(home: HomeActivity, position: Int): String {
        val card = cards(home).getChildAt(position) as? ViewGroup ?: return ""
        return (0 until card.childCount).joinToString("\n") { (card.getChildAt(it) as TextView).text }
    }

    private fun graphRequests() = backend.requests.filter { it.path == "/cams/graph-api" }

    private fun retryDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()

    @Test
    fun homeListsTheServersCardsInItsOrder() {
        val home = openHome("""{"notices": {"title": "Notices"}, "stats": {"value": 42}}""",
            card(CardType.TEXT_LIST.type, auth("notices { title }")),
            card(CardType.STATS.type, auth("stats { value }"), deeplink = """{"screen": "HOME", "paramOne": null, "paramTwo": null}"""))
        // The two cards are fetched side by side, so either may come first.
        idleUntil { shown(home, 0).isNotEmpty() && shown(home, 1).isNotEmpty() }
        // The stats card is second in the server's list, so its value 42 must show at position 1
        // even if its fetch finished first.
        assertEquals("42", shown(home, 1))
        assertEquals(2, cards(home).childCount)
        assertEquals("Notices", shown(home, 0))
        // The first graph request is the home list; its body holds the query text and the
        // variables with the token.
        val list = JsonParser.parseString(graphRequests().first().body).asJsonObject
        assertEquals(DashboardFragment.HOME_QUERY, list["query"].asString)
        assertEquals(dataManager.accessToken, list["variables"].asJsonObject["token"].asString)
        assertEquals("Version 1.0", home.findViewById<TextView>(R.id.tv_version).text.toString())
        // The progress dialog shown during loading must be dismissed once the cards are in.
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        // A tap opens the screen that the card's deeplink names.
        cards(home).getChildAt(1).performClick()
        // The deeplink names the HOME screen, so the tap starts HomeActivity again.
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyCardTypeIsFilledAtItsPosition() {
        // All card types except schedule and attestation, which have their own tests, plus the raw
        // type string QUIZ_OF_THE_DAY.
        val types = CardType.values().map { it.type } - CardType.YOUR_SCHEDULE.type - CardType.SAFETY_NET.type + "QUIZ_OF_THE_DAY"
        // Each entry also has a "note" that no query selects, so a card showing exactly its type
        // proves that only the selected field is drawn.
        val content = JsonObject().apply { types.forEach { add(it, JsonParser.parseString("""{"text": "$it", "note": "not asked for"}""")) } }
        val home = openHome(content.toString(), *types.map { card(it, auth("$it { text }")) }.toTypedArray())
        idleUntil { types.indices.all { shown(home, it) == types[it] } }
        // drop(1) skips the home list. Each card fetch carries its cacheKey as a URL query
        // parameter, and card() defaults that key to the type, so the set must equal the types.
        assertEquals(types.toSet(), graphRequests().drop(1).map { it.query["cacheKey"] }.toSet())
    }

    @Test
    fun scheduleStripShowsTheDaysClasses() {
        // The query's date argument picks the second entry, so only its title may show.
        val home = openHome("""{"schedule": [{"date": "2024-05-06", "title": "Algebra"}, {"date": "2024-05-07", "title": "Optics"}]}""",
            card(CardType.YOUR_SCHEDULE.type, auth("""schedule(date: "2024-05-07") { title }""")))
        idleUntil { shown(home, 0) == "Optics" }
    }

    @Test
    fun aFailedScheduleIsFetchedAgainOnRetryAndNotAsTheHomeList() {
        // The content is empty, so the schedule fetch fails.
        val home = openHome("{}", card(CardType.YOUR_SCHEDULE.type, auth("schedule { title }")))
        idleUntil { shown(home, 0) == cardError && retryDialogs().size == 1 }
        // Mutating the backend's stored withAuth object publishes the schedule without seeding
        // again.
        backend.home.graph["withAuth"].asJsonObject.add("schedule", JsonParser.parseString("""[{"title": "Algebra"}]"""))
        retryDialogs().single().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shown(home, 0) == "Algebra" }
        // Only the home list asks for "cards {", so one such request shows that Retry fetched the
        // schedule alone.
        assertEquals(1, graphRequests().count { it.body.contains("cards {") })
    }

    @Test
    fun aFailedCardIsFetchedAgainOnRetry() {
        val types = listOf(CardType.TEXT_LIST, CardType.LIVE, CardType.UPCOMING_LIVE_CLASSES, CardType.MY_SCHEDULE,
            CardType.PURCHASE_COURSE_DESIGN_CARD, CardType.JW_INLINE_LIST).map { it.type } + "QUIZ_OF_THE_DAY"
        val home = openHome("{}", *types.map { card(it, auth("$it { text }")) }.toTypedArray())
        // Every content key is missing, so each card fails and opens its own retry dialog.
        idleUntil { retryDialogs().size == types.size }
        assertTrue(types.indices.all { shown(home, it) == cardError })
        // The cards' content is published; each card's Retry fetches that card again.
        types.forEach { backend.home.graph["withAuth"].asJsonObject.add(it, JsonParser.parseString("""{"text": "$it"}""")) }
        retryDialogs().forEach { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idleUntil { types.indices.all { shown(home, it) == types[it] } }
    }

    @Test
    fun aFailedListIsFetchedAgainWithTheRenewedSession() {
        // seed logs in first, so the token can be expired before the measured launch makes its
        // home-list request with it.
        seed("""{"notices": {"title": "Notices"}}""", card(CardType.TEXT_LIST.type, auth("notices { title }")))
        val expired = dataManager.accessToken
        backend.expireToken(expired)
        val home = launchHome()
        idleUntil { cards(home).childCount > 0 && shown(home, 0) == "Notices" }
        assertNotEquals(expired, dataManager.accessToken)
        // The graph request after the first carries a token other than the expired one.
        assertNotEquals(expired, JsonParser.parseString(graphRequests()[1].body).asJsonObject["variables"].asJsonObject["token"].asString)
    }

    @Test
    fun pickedSubCategoriesAreSentThroughTheCardsAction() {
        val home = openHome("""{"interests": {"addCategory": "Science", "addSubCategory": "Physics", "editScreenName": "INTERESTS",
                "subCategoryList": [{"id": 11, "parentId": 1, "name": "Physics"}, {"id": 12, "parentId": 1, "name": "Chemistry"}]}}""",
            card(CardType.ONBOARDING_PROGESS.type, auth("interests { addCategory addSubCategory editScreenName subCategoryList { id parentId name } }"),
                deeplink = """{"screen": null, "paramOne": "v2/users/subCategories", "paramTwo": null}"""))
        // One line per sub-category plus the Save button, so children 0 and 1 are the checkboxes
        // and child 2 is Save.
        idleUntil { shown(home, 0) == "Physics\nChemistry\nSave" }
        val picker = cards(home).getChildAt(0) as ViewGroup
        // Nothing picked: the server's refusal is shown and the wait ends.
        picker.getChildAt(2).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Pick at least one sub-category" }
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        (picker.getChildAt(0) as CheckBox).isChecked = true
        picker.getChildAt(2).performClick()
        // Four graph requests: the first list and card, then the list and card loaded again after
        // a successful save.
        idleUntil { graphRequests().size == 4 }   // the home is loaded again, with its card
        assertEquals(listOf(11), backend.home.subCategoriesOf(userId))
        val action = backend.lastRequest("/v2/users/subCategories")!!
        assertEquals(dataManager.accessToken, action.headers["x-access-token"])
        // The body repeats the card's fields, with subCategoryList cut down to the checked entry,
        // its name dropped and isSelected set to 0.
        assertEquals("""{"addCategory":"Science","addSubCategory":"Physics","editScreenName":"INTERESTS",""" +
            """"subCategoryList":[{"id":11,"parentId":1,"isSelected":0}]}""", action.body)
    }

    @Test
    fun attestationConfigIsKeptForTheApp() {
        // This query is not wrapped in withAuth, so its values are added at the top level of the
        // graph below.
        seed("{}", card(CardType.SAFETY_NET.type, "{ apiKey nonce isPlayIntegrityOn projectId }"))
        backend.home.graph.apply {
            addProperty("apiKey", "key-7"); addProperty("nonce", "n-42"); addProperty("isPlayIntegrityOn", true); addProperty("projectId", "p-1")
        }
        launchHome()
        // The app keeps the attestation response it receives; the test waits for that field to be
        // set.
        idleUntil { app.safetyNetResponse != null }
        with(app.safetyNetResponse) { assertEquals(listOf("key-7", "n-42", true, "p-1"), listOf(apiKey, nonce, isPlayIntegrityOn, projectId)) }
    }

    @Test
    fun aCardWithoutCacheKeyShowsItsErrorWithoutARequest() {
        // The first card has no cacheKey; the second runs the same query with its default key.
        val home = openHome("""{"notices": {"title": "Notices"}}""",
            card(CardType.TEXT_LIST.type, auth("notices { title }"), cacheKey = null), card(CardType.INFO_1.type, auth("notices { title }")))
        idleUntil { shown(home, 1) == "Notices" }
        assertEquals(cardError, shown(home, 0))
        // Two requests: the home list and the second card; the first card made none and shows the
        // error.
        assertEquals(2, graphRequests().size)
    }
}
