/*
 * Drives the folder form screen end to end against a local server for study, free video, batch
 * video and free test folders. Each test signs in a tutor, opens the form with the extras a caller
 * would pass for one folder kind, picks tags through the tag picker screen and saves, then checks
 * what the server stored. The helpers chain in a set order: form builds and starts the activity,
 * pickTags starts the picker, clicks its boxes and hands the picker's result back to the form, and
 * save types the name, clicks save and waits for the form to finish with an OK result. Two tests
 * expire the token partway through, to check that a refused tag list or folder edit is sent again
 * and the form keeps its batch and picked tags.
 */
package app.folders.edit

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import app.app
import app.idleUntil
import app.loginAs
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.folders
import server.freeTests

@RunWith(RobolectricTestRunner::class)
class FolderEditTest {

    /**
     * Started as the instance is made; JUnit makes a fresh instance for each test, so each test
     * gets its own server, which tearDown closes.
     */
    private val backend = startBackend()
    /**
     * The server's folder and tag store, used both to add tags before a test and to read saved
     * folders back.
     */
    private val store = backend.folders

    @After
    fun tearDown() = backend.close()

    /** The form as a caller opens it, for the folder kind that [type] names. */
    private fun form(type: Int, configure: Intent.() -> Unit = {}): NewFolderActivity {
        // The type extra picks the folder kind; configure then adds what that kind needs, such as
        // a batch id, a parent folder, or an id, name and tags to edit.
        val intent = Intent(app, NewFolderActivity::class.java).putExtra(NewFolderActivity.PARAM_TYPE, type).apply(configure)
        // setup takes the activity through create, start and resume, so its views exist when the
        // test clicks them.
        return Robolectric.buildActivity(NewFolderActivity::class.java, intent).setup().get()
    }

    /** Opens the tag picker from the form, checks [names] there and brings the choice back. */
    private fun NewFolderActivity.pickTags(vararg names: String) {
        // Clicking the tags field starts the picker; the test waits until that start is recorded
        // before taking its intent.
        findViewById<View>(R.id.tv_tags).performClick()
        idleUntil { shadowOf(this).peekNextStartedActivity() != null }
        val pick = shadowOf(this).nextStartedActivity
        // The picker is built from the intent the form started, so it receives the same extras the
        // form sent.
        val picker = Robolectric.buildActivity(SelectTagsActivity::class.java, pick).setup().get()
        val boxes = picker.findViewById<LinearLayout>(R.id.ll_tags)
        (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }.filter { it.text in names }.forEach { it.performClick() }
        picker.findViewById<View>(R.id.btn_done).performClick()
        // The picker's result code and intent are delivered to the form as if the picker had
        // returned on its own.
        shadowOf(this).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun NewFolderActivity.save(name: String) {
        findViewById<EditText>(R.id.et_folder_name).setText(name)
        findViewById<View>(R.id.btn_save).performClick()
        // Saving may go through the network, so the test waits for the form to be finishing before
        // reading its result code.
        idleUntil { isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    /**
     * Tag ids of a stored folder, in the order the server holds them.
     */
    private fun tags(id: Int) = store.folder(id)!!.getAsJsonArray("tags").map { it.asInt }

    /**
     * Parses the body of the last request the server recorded on a path as a JSON object.
     */
    private fun body(path: String) = JsonParser.parseString(backend.lastRequest(path)!!.body).asJsonObject

    @Test
    fun aTutorAddsAndEditsStudyFreeVideosAndBatchVideosFoldersWithTags() {
        loginAs(backend, UserType.TUTOR)
        val maths = store.addTag("Maths")
        val physics = store.addTag("Physics")

        // Batch id 7 sends the save to /v2/folders/7, whose body is checked next for the batch
        // flag of 1.
        form(NewFolderActivity.ADD_STUDY) { putExtra("PARAM_BATCH_ID", 7) }.apply { pickTags("Maths") }.save("Notes")
        // The newest folder in the store is the one just saved, so its id is taken from the end of
        // the list.
        val notes = store.folders.last().get("id").asInt
        assertEquals(1, body("/v2/folders/7").get("batchFreeResource").asInt)
        assertEquals(listOf(maths), tags(notes))
        // The edit form receives the folder's current tags as extras and no tags are picked, so
        // after the rename the stored tags stay Maths alone.
        form(NewFolderActivity.EDIT_STUDY) {
            putExtra("PARAM_ID", notes).putExtra("PARAM_NAME", "Notes").putParcelableArrayListExtra("PARAM_TAGS", arrayListOf(NameId("Maths", maths)))
        }.save("Notes I")
        assertEquals("Notes I", store.folder(notes)!!.get("name").asString)
        assertEquals(listOf(maths), tags(notes))

        form(NewFolderActivity.ADD_FREE_VIDEOS) { putExtra("PARAM_PARENT_FOLDER", 0) }.apply { pickTags("Physics") }.save("Lectures")
        val lectures = store.folders.last().get("id").asInt
        assertEquals("freeVideos", store.folder(lectures)!!.get("kind").asString)
        // With Physics passed in and Maths picked, both tags are stored; the list is sorted before
        // comparing because their order is not fixed by the test.
        form(NewFolderActivity.EDIT_FREE_VIDEOS) {
            putExtra("PARAM_ID", lectures).putExtra("PARAM_NAME", "Lectures").putParcelableArrayListExtra("PARAM_TAGS", arrayListOf(NameId("Physics", physics)))
        }
            .apply { pickTags("Maths") }.save("Lectures")
        assertEquals(listOf(maths, physics), tags(lectures).sorted())

        // No tags are picked when adding this folder; the batch code from the extra is what gets
        // stored on it.
        form(NewFolderActivity.ADD_BATCH_VIDEOS) { putExtra("PARAM_PARENT_FOLDER", 0).putExtra("PARAM_BATCH_RESOURCE", "B1") }.save("Week 1")
        val week = store.folders.last().get("id").asInt
        assertEquals("B1", store.folder(week)!!.get("batchCode").asString)
        form(NewFolderActivity.EDIT_BATCH_VIDEOS) {
            putExtra("PARAM_ID", week).putExtra("PARAM_NAME", "Week 1").putExtra("PARAM_BATCH_RESOURCE", "B1")
        }.apply { pickTags("Physics") }.save("Week one")
        assertEquals("Week one", store.folder(week)!!.get("name").asString)
        assertEquals(listOf(physics), tags(week))
    }

    @Test
    fun aTagListRefusedForAnExpiredSessionIsFetchedAgainAndTheFormKeepsItsBatch() {
        loginAs(backend, UserType.TUTOR)
        val maths = store.addTag("Maths")
        val form = form(NewFolderActivity.ADD_STUDY) { putExtra("PARAM_BATCH_ID", 7) }
        // The token is expired after the form opened, so the picker's tag list request is the
        // first one refused.
        backend.expireToken(app.baseComponent.dataManager().accessToken)
        form.pickTags("Maths")
        // Two requests to /v2/tags mean the refused request was followed by one more.
        assertEquals(2, backend.requests.count { it.path == "/v2/tags" })
        form.save("Notes")
        // The batch id from the form's extras still reaches the save after the retry, so the form
        // kept it.
        assertEquals(1, body("/v2/folders/7").get("batchFreeResource").asInt)
        assertEquals(listOf(maths), tags(store.folders.last().get("id").asInt))
    }

    @Test
    fun aFreeTestFolderEditRefusedForAnExpiredSessionIsSentAgainWithTheTagsPicked() {
        loginAs(backend, UserType.TUTOR)
        val maths = store.addTag("Maths")
        val physics = store.addTag("Physics")
        val dataManager = app.baseComponent.dataManager()
        // A library folder is shared first so there is a free test folder to edit; its id is read
        // from the end of the server's shared list.
        val body = JsonObject().apply { add("testIds", JsonArray().apply { add(backend.freeTests.addToLibrary("Algebra", "folder")) }) }
        dataManager.createFreeTest(dataManager.accessToken, body).blockingFirst()
        val algebra = backend.freeTests.sharedTests().last().get("id").asString
        val form = form(NewFolderActivity.EDIT_FREE_TEST) {
            putExtra("PARAM_TEST_FOLDER_ID", algebra).putExtra("PARAM_NAME", "Algebra").putParcelableArrayListExtra("PARAM_TAGS", arrayListOf(NameId("Maths", maths)))
        }
        form.pickTags("Physics")
        // Expiring the token after the pick but before saving makes the save the refused call.
        backend.expireToken(dataManager.accessToken)
        form.save("Algebra")
        // Two requests to the folder path show the edit was sent twice, and the sorted stored tags
        // show the second still carried both Maths and Physics.
        assertEquals(2, backend.requests.count { it.path == "/tutor/api/v2/diy/folder" })
        assertEquals(listOf(maths, physics), backend.freeTests.find(algebra)!!.getAsJsonArray("tags").map { it.asInt }.sorted())
    }
}
