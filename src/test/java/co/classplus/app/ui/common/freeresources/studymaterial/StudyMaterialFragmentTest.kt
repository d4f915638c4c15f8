/*
 * Tests the study-material list under Robolectric against a fake backend's folder and file stores.
 * It covers paging, search, sort, tag filters, adding, renaming and deleting files and folders,
 * the batch study-material link, batch permissions and session renewal. The fragment is reached
 * two ways: through the free resources screen's study-material tab, or through
 * FolderDetailActivity with arguments built by StudyMaterialFragment.newInstance for a batch. Both
 * host it in R.id.fl_study_material, which all view lookups go through. There is no setUp, so each
 * test logs in as the user type it needs, and the helpers wait for the adapter's item names to
 * match before asserting.
 */
package co.classplus.app.ui.common.freeresources.studymaterial

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.batchClasses
import server.folders
import server.studyMaterial
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudyMaterialFragmentTest {

    /**
     * Started when the instance is built and closed after each test, so the folder and file stores
     * are empty at the start of every test.
     */
    private val backend = startBackend()
    private val folders = backend.folders
    private val files = backend.studyMaterial
    private val dataManager = app.baseComponent.dataManager()

    @After
    fun tearDown() = backend.close()

    /**
     * Logs in through the home screen's view model. The returned value is used as the user's own
     * id where a test needs one.
     */
    private fun loginAs(type: UserType) = login(launchHome().baseViewModel, backend, type)

    /** The free material's top level, as the free resources' screen shows it in its study-material tab. */
    private fun open(): FragmentActivity {
        // Tapping the study-material button is what creates the fragment, so the helper waits for
        // its view before returning.
        val activity = Robolectric.buildActivity(FreeResourcesActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_study_material).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fl_study_material)?.view != null }
        return activity
    }

    /** The free material's folder [folderId] (0: the top level), or a batch's with [batch] set. */
    private fun open(folderId: Int, batch: Batch? = null): FragmentActivity {
        // Without a batch the arguments bundle is empty. With one, it is the arguments newInstance
        // builds, and the folder id is added to that bundle in either case.
        val args = batch?.let { StudyMaterialFragment.newInstance(it.batch, it.id, it.code, it.settings, it.url).requireArguments() } ?: Bundle()
        val intent = Intent(app, FolderDetailActivity::class.java).putExtras(args).putExtra(StudyMaterialFragment.PARAM_FOLDER_ID, folderId)
        return Robolectric.buildActivity(FolderDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Holds what newInstance takes for a batch, so tests can vary the owner, settings and link on
     * their own.
     */
    private class Batch(val batch: BatchList?, val id: Int, val code: String, val settings: BatchCoownerSettings? = null, val url: String? = null)

    private fun view(activity: FragmentActivity, id: Int): View =
        activity.supportFragmentManager.findFragmentById(R.id.fl_study_material)!!.requireView().findViewById(id)

    private fun list(activity: FragmentActivity) = view(activity, R.id.rv_study_material) as RecyclerView

    /**
     * Folder items are read as NameId and file items as Attachment. An item of any other type
     * makes the cast fail.
     */
    private fun names(activity: FragmentActivity) =
        (list(activity).adapter as StudyMaterialAdapter).items.map { (it as? NameId)?.name ?: (it as Attachment).fileName }

    /** The row shown at [position], once the list has laid it out (its frames and animations run on the clock). */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        // Each poll advances the main looper by 50 ms, so the list's frames and animations get
        // time to lay out the row.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View) = row.findViewById<TextView>(R.id.tv_name).text.toString()

    /**
     * The row is found by name through the adapter's items, so its position follows the list's
     * current order.
     */
    private fun rowOf(activity: FragmentActivity, name: String) = row(list(activity), names(activity).indexOf(name))

    /**
     * Waits until the names match exactly and in order, which checks sorting as well as content.
     */
    private fun loaded(activity: FragmentActivity, vararg expected: String) = idleUntil { names(activity) == expected.toList() }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The text, when given, goes into the dialog's android.R.id.edit field before the positive
     * button is tapped. Without text, only the button is tapped, as for a delete confirmation.
     */
    private fun answer(text: String? = null) {
        if (text != null) dialog().findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun lastBody(path: String) = JsonParser.parseString(backend.lastRequest(path)!!.body).asJsonObject

    @Test
    fun aFolderListsItsSubFoldersAndFilesAPageAtATimeSearchedSortedAndTagged() {
        // A student, so the add-files button is expected to be hidden.
        loginAs(UserType.STUDENT)
        val algebra = folders.addTag("Algebra")
        val top = folders.addFolder("study", "Maths")
        // This folder belongs to batch 7 and is not counted in the free list: 15 units plus 10
        // files make the 25 rows.
        folders.addFolder("study", "Other batch", top, batchId = 7)
        (1..15).forEach { folders.addFolder("study", "Unit %02d".format(it), top, tagIds = if (it == 3) listOf(algebra) else emptyList()) }
        (1..10).forEach { files.addFile("Notes %02d.pdf".format(it), top) }
        val activity = open(top)
        idleUntil { list(activity).adapter!!.itemCount == 20 }
        // The folder request carries the logged-in session's token in its x-access-token header.
        assertEquals(dataManager.accessToken, backend.lastRequest("/v2/folder/$top")!!.headers["x-access-token"])
        list(activity).scrollToPosition(19)
        idleUntil { list(activity).adapter!!.itemCount == 25 }
        // The offset is read from the request body, which shows two pages: one at 0 and one at 20.
        assertEquals(listOf(0, 20), backend.requests.filter { it.path == "/v2/folder/$top" }.map { JsonParser.parseString(it.body).asJsonObject["offset"].asInt })
        // Row 0 is the last unit added and row 24 the first file, so by default the newest folders
        // come first and the files follow the folders.
        assertEquals("Unit 15", text(row(list(activity), 0)))
        assertEquals("Notes 01.pdf", text(row(list(activity), 24)))
        assertEquals(View.GONE, view(activity, R.id.btn_add_files).visibility)

        (view(activity, R.id.search_view) as SearchView).setQuery("notes 0", true)
        // "notes 0" matches Notes 01 to 09 but not Notes 10, and the results first come newest
        // first.
        loaded(activity, *(9 downTo 1).map { "Notes %02d.pdf".format(it) }.toTypedArray())
        view(activity, R.id.tv_sort).performClick()
        // The sort toggle reverses the order to oldest first.
        loaded(activity, *(1..9).map { "Notes %02d.pdf".format(it) }.toTypedArray())
        (view(activity, R.id.search_view) as SearchView).setQuery("", false)
        // Clearing the query brings back the first page of 20 rows.
        idleUntil { list(activity).adapter!!.itemCount == 20 }
        val tags = view(activity, R.id.ll_tags) as LinearLayout
        idleUntil { tags.childCount > 0 }
        assertEquals("Algebra", (tags.getChildAt(0) as CheckBox).text.toString())
        tags.getChildAt(0).performClick()
        // The tag filter keeps only the tagged unit, while all ten files still show, in the
        // ascending order the sort left them in.
        loaded(activity, "Unit 03", *(1..10).map { "Notes %02d.pdf".format(it) }.toTypedArray())
        // The tag id is sent in the body as a string.
        assertEquals("$algebra", lastBody("/v2/folder/$top")["tags"].asString)
    }

    @Test
    fun theBatchOwnerSetsTheBatchsStudyMaterialLink() {
        val me = loginAs(UserType.TUTOR)
        val batchId = backend.batchClasses.addBatch("MATH10")
        // Ownership is given by ownerId equal to the logged-in user's id.
        val activity = open(0, Batch(BatchList().apply { ownerId = me }, batchId, "MATH10"))
        val link = view(activity, R.id.tv_study_material_link) as TextView
        assertEquals("No study material link yet", link.text.toString())

        view(activity, R.id.btn_study_material_link).performClick()
        answer("https://drive.example.com/maths")
        idleUntil { link.text.toString() == "https://drive.example.com/maths" }
        // The link is stored under the batch code, not the batch id.
        assertEquals("https://drive.example.com/maths", files.links["MATH10"])
        assertEquals("Study material link added", ShadowToast.getTextOfLatestToast())
        assertEquals("Edit link", (view(activity, R.id.btn_study_material_link) as TextView).text.toString())
    }

    @Test
    fun filesAreAddedAsDocumentsToABatchAndAsAttachmentsToFreeMaterial() {
        val me = loginAs(UserType.TUTOR)
        val batchId = backend.batchClasses.addBatch("MATH10")
        // The same flow runs twice: on a batch's screen, where files go to /v2/documents, and on
        // the free screen, where they go to /v2/attachments. The last path segment names the array
        // in each body.
        for ((activity, path) in listOf(open(0, Batch(BatchList().apply { ownerId = me }, batchId, "MATH10")) to "/v2/documents", open() to "/v2/attachments")) {
            view(activity, R.id.btn_add_files).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // The picked Uri is percent-encoded, and the list shows the decoded name "Chapter
            // 1.pdf".
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/Download/Chapter%201.pdf")))
            loaded(activity, "Chapter 1.pdf")
            val file = lastBody(path).getAsJsonArray(path.substringAfterLast('/'))[0].asJsonObject
            assertEquals("pdf", file["format"].asString)
        }
        // The first file is tied to the batch and the second to no batch, in the order they were
        // added.
        assertEquals(listOf(batchId, null), files.files.map { it.batchId })
    }

    @Test
    fun aFileIsRenamedAndDeleted() {
        loginAs(UserType.TUTOR)
        files.addFile("draft.pdf")
        files.addFile("syllabus.pdf")
        val activity = open()
        // The newest file is listed first.
        loaded(activity, "syllabus.pdf", "draft.pdf")

        rowOf(activity, "draft.pdf").findViewById<View>(R.id.btn_rename).performClick()
        answer("Chapter 1.pdf")
        // The renamed file keeps its place in the list.
        loaded(activity, "syllabus.pdf", "Chapter 1.pdf")
        assertEquals("Chapter 1.pdf", text(row(list(activity), 1)))
        // The store keeps insertion order, with the name changed in place.
        assertEquals(listOf("Chapter 1.pdf", "syllabus.pdf"), files.files.map { it.name })

        rowOf(activity, "syllabus.pdf").findViewById<View>(R.id.btn_delete).performClick()
        answer()
        loaded(activity, "Chapter 1.pdf")
        assertEquals(listOf("Chapter 1.pdf"), files.files.map { it.name })
    }

    @Test
    fun aFolderIsDeletedWithAllThatItHolds() {
        loginAs(UserType.TUTOR)
        // Maths holds Algebra, which holds algebra.pdf, so a delete of Maths must reach a file two
        // levels down.
        files.addFile("algebra.pdf", folders.addFolder("study", "Algebra", folders.addFolder("study", "Maths")))
        folders.addFolder("study", "Physics")
        val activity = open()
        loaded(activity, "Physics", "Maths")
        rowOf(activity, "Maths").performClick()
        // A tap on a folder row starts FolderDetailActivity, which lists that folder's
        // sub-folders.
        val maths = shadowOf(activity).nextStartedActivity
        assertEquals(FolderDetailActivity::class.java.name, maths.component!!.className)
        loaded(Robolectric.buildActivity(FolderDetailActivity::class.java, maths).setup().get(), "Algebra")

        rowOf(activity, "Maths").findViewById<View>(R.id.btn_delete).performClick()
        answer()
        loaded(activity, "Physics")
        assertEquals(listOf("Physics"), folders.folders.map { it["name"].asString })
        // Deleting Maths removed its sub-folder and the file inside it.
        assertTrue(files.files.isEmpty())
    }

    @Test
    fun onlyTheOwnerOrACoownerWithTheStudyMaterialPermissionManagesABatchsMaterial() {
        val me = loginAs(UserType.TUTOR)
        val batchId = backend.batchClasses.addBatch("MATH10")
        files.addFile("notes.pdf", batchId = batchId)
        // Opens the batch's screen with this owner and these settings. It reports whether the four
        // managing controls are shown: add files, the link button, and rename and delete on a row.
        fun manages(batch: BatchList?, settings: BatchCoownerSettings?): Boolean {
            val activity = open(0, Batch(batch, batchId, "MATH10", settings))
            loaded(activity, "notes.pdf")
            val shown = listOf(R.id.btn_add_files, R.id.btn_study_material_link).map { view(activity, it).visibility == View.VISIBLE } +
                listOf(R.id.btn_rename, R.id.btn_delete).map { row(list(activity), 0).findViewById<View>(it).visibility == View.VISIBLE }
            // All four controls must agree, either all shown or all hidden.
            assertTrue(shown.toSet().size == 1)
            return shown[0]
        }
        // The owner manages. A co-owner with studyMaterialPermission 1 manages. A co-owner with
        // default settings does not, and neither does a screen with no batch.
        assertEquals(listOf(true, true, false, false), listOf(
            manages(BatchList().apply { ownerId = me }, null),
            manages(BatchList().apply { ownerId = me + 100 }, BatchCoownerSettings().apply { studyMaterialPermission = 1 }),
            manages(BatchList().apply { ownerId = me + 100 }, BatchCoownerSettings()),
            manages(null, null)))
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheListLoadedAgain() {
        loginAs(UserType.TUTOR)
        val maths = folders.addFolder("study", "Maths")
        files.addFile("notes.pdf", maths)
        val old = dataManager.accessToken
        backend.expireToken(old)
        val activity = open(maths)
        loaded(activity, "notes.pdf")
        // A changed token shows the session was renewed before the list loaded.
        assertTrue(dataManager.accessToken != old)
    }

    @Test
    fun aRejectedLinkOrRenameKeepsWhatTheScreenShowsAndSaysWhy() {
        val me = loginAs(UserType.TUTOR)
        val batchId = backend.batchClasses.addBatch("MATH10")
        val id = files.addFile("notes.pdf", batchId = batchId)
        // The screen starts with an existing link, so a refused change must leave it in place.
        val activity = open(0, Batch(BatchList().apply { ownerId = me }, batchId, "MATH10", url = "https://drive.example.com/old"))
        loaded(activity, "notes.pdf")

        view(activity, R.id.btn_study_material_link).performClick()
        answer("not a link")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Enter a valid link" }
        assertEquals("https://drive.example.com/old", (view(activity, R.id.tv_study_material_link) as TextView).text.toString())

        // The file is removed from the store behind the screen's back, so the rename is refused
        // with "File not found".
        files.files.removeIf { it.id == id }
        row(list(activity), 0).findViewById<View>(R.id.btn_rename).performClick()
        answer("renamed.pdf")
        idleUntil { ShadowToast.getTextOfLatestToast() == "File not found" }
        // The list still shows the old name after the refused rename.
        assertEquals(listOf("notes.pdf"), names(activity))
    }
}
