/*
 * Reads the folder, batch and tag details from the intent into FolderEditViewModel, shows the name
 * and tags, and on Save calls the view-model method that the PARAM_TYPE code selects. Tapping the
 * tags line fetches all tags. onTags then opens SelectTagsActivity with the current tags ticked,
 * and the picked list replaces selectedTags and sets tagsPicked. The four save results share
 * onSaved, which shows a spinner while loading, only hides it on error, and on success shows the
 * response message, sets RESULT_OK and finishes.
 */
package co.classplus.app.ui.common.freeresources.studymaterial.newfolder

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.folders.edit.FolderEditViewModel
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity
import edu.app.core.ui.common.utils.toVisibility

/**
 * The form that adds a folder, or renames one and sets its tags, for the kind that PARAM_TYPE
 * names: add a study (1), free-videos (2) or batch-videos (3) folder; edit a study (4), free-videos
 * (5), batch-videos (6) or free-test (8) folder. Once saved it returns RESULT_OK.
 */
class NewFolderActivity : BaseActivity() {

    private lateinit var viewModel: FolderEditViewModel
    /**
     * Stays -1 when the extra is missing. That matches no branch in save, so Save then does
     * nothing.
     */
    private var type = -1
    // Whether the tags were set in the picker; until then an edit sends the tags the folder had.
    private var tagsPicked = false
    private val etName by lazy { findViewById<EditText>(R.id.et_folder_name)!! }
    private val tvTags by lazy { findViewById<TextView>(R.id.tv_tags)!! }

    /**
     * A cancelled picker or a missing list leaves the tags and tagsPicked as they were.
     */
    private val tagsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val tags = result.data?.getParcelableArrayListExtra<NameId>(SelectTagsActivity.PARAM_SELECTABLE_LIST)
        if (result.resultCode == RESULT_OK && tags != null) {
            viewModel.selectedTags = tags
            tagsPicked = true
            tvTags.text = viewModel.getSelectedTagNames()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_folder)
        type = intent.getIntExtra(PARAM_TYPE, -1)
        viewModel = ViewModelProvider(this, vmFactory)[FolderEditViewModel::class.java]
        with(viewModel) {
            folderName = intent.getStringExtra("PARAM_NAME")
            folderId = intent.getIntExtra("PARAM_ID", -1)
            parentFolderId = intent.getIntExtra("PARAM_PARENT_FOLDER", -1)
            batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
            batchCode = intent.getStringExtra("PARAM_BATCH_RESOURCE")
            folderKey = intent.getStringExtra("PARAM_TEST_FOLDER_ID")
            parentFolderKey = intent.getStringExtra("PARAM_TEST_PARENT_FOLDER_ID")
            // The tags passed in are marked selected so that onTags counts them as chosen. A
            // missing extra gives an empty list. selectedTags starts as this same list object.
            defaultTags = intent.getParcelableArrayListExtra<NameId>("PARAM_TAGS")?.onEach { it.isSelected = true } ?: arrayListOf()
            selectedTags = defaultTags
        }
        // Only codes 1 to 3 get the new-folder title. Every other code, including -1, gets the
        // edit title.
        findViewById<TextView>(R.id.tv_title).setText(if (type in ADD_STUDY..ADD_BATCH_VIDEOS) R.string.new_folder else R.string.edit_folder)
        etName.setText(viewModel.folderName)
        tvTags.text = viewModel.getSelectedTagNames()
        // The tags line shows unless the caller passes false.
        tvTags.visibility = intent.getBooleanExtra("PARAM_FILTER_VISIBLE", true).toVisibility()
        tvTags.setOnClickListener { viewModel.fetchTags() }
        findViewById<TextView>(R.id.btn_save).setOnClickListener { save() }
        viewModel.getTagsResult().observe(this) { onTags(it) }
        listOf(viewModel.getAddStudyFolderResult(), viewModel.getAddFreeVideosResult(), viewModel.getEditFolderResult(), viewModel.getFreeTestResult())
            .forEach { result -> result.observe(this) { onSaved(it) } }
    }

    private fun save() {
        // The name is sent exactly as typed, without trimming.
        viewModel.folderName = etName.text.toString()
        when (type) {
            ADD_STUDY -> viewModel.addFreeStudyFolder()
            ADD_FREE_VIDEOS -> viewModel.addFreeVideos()
            ADD_BATCH_VIDEOS -> viewModel.addBatchVideos()
            EDIT_STUDY -> viewModel.editFolder(tagsPicked)
            EDIT_FREE_VIDEOS -> viewModel.editFreeVideosFolder(tagsPicked)
            EDIT_BATCH_VIDEOS -> viewModel.editBatchVideosFolder(tagsPicked)
            EDIT_FREE_TEST -> viewModel.editFreeTestFolder(tagsPicked)
        }
    }

    /** Opens the picker over all the tags, with the folder's current ones checked. */
    private fun onTags(resource: Resource<ArrayList<NameId>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // Collects the ids of the tags chosen so far, then ticks each fetched tag whose id
                // is among them. For example, chosen ids 2 and 5 tick only tags 2 and 5.
                val chosen = viewModel.selectedTags.filter { it.isSelected }.map { it.id }
                // A success without data opens the picker with an empty list.
                val tags = resource.data ?: arrayListOf()
                tags.forEach { it.isSelected = it.id in chosen }
                tagsLauncher.launch(Intent(this, SelectTagsActivity::class.java).putParcelableArrayListExtra(SelectTagsActivity.PARAM_SELECTABLE_LIST, tags))
            }
        }
    }

    private fun onSaved(resource: Resource<BaseResponseModel>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                showToast(resource.data?.message)
                setResult(RESULT_OK)
                // Finishes only after a success, so an error leaves the form open for another try.
                finish()
            }
        }
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val ADD_STUDY = 1
        const val ADD_FREE_VIDEOS = 2
        const val ADD_BATCH_VIDEOS = 3
        const val EDIT_STUDY = 4
        const val EDIT_FREE_VIDEOS = 5
        const val EDIT_BATCH_VIDEOS = 6
        const val EDIT_FREE_TEST = 8
    }
}
