/*
 * Shows one folder's study material as a paged list, and reloads it from
 * StudyMaterialFoldersViewModel whenever the search, sort, tag filter or an edit changes what
 * should be shown. onAttach reads the arguments into the view model and settles canEdit before any
 * view exists. onViewCreated then builds the adapter with that flag, wires the controls and
 * attaches the observers before the first fetches. Every reload goes through load, which sends the
 * fragment's selectedTags, search and sortBy to fetchFolders. The folders result carries a clear
 * flag, and when it is set the observer empties the adapter before adding the page. Successful
 * adds, deletes and link posts show a toast and reload from the first page, while a rename only
 * updates its own row.
 */
package co.classplus.app.ui.common.freeresources.studymaterial

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.studymaterial.folders.StudyMaterialFoldersViewModel
import app.ui.base.AttachmentViewModel
import app.ui.base.BaseFragment
import app.ui.base.ResourceStatus
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity

/**
 * The study material of a folder (0: the top level): the free material (resource type 0) or a batch's
 * (resource type 1, with the batch's link on top). Its sub-folders and files a page at a time, searched, sorted
 * and filtered by tags; who may manage it (StudyMaterialFoldersViewModel's access rule for a batch, a tutor
 * for the free material) adds, renames and deletes files and deletes folders.
 */
class StudyMaterialFragment : BaseFragment() {

    private lateinit var viewModel: StudyMaterialFoldersViewModel
    private lateinit var adapter: StudyMaterialAdapter
    private lateinit var root: View
    /**
     * Ids of the ticked tag checkboxes. It is linked, so load joins them in the order they were
     * ticked. It outlives each redraw of the tag list, because every new checkbox reads its
     * initial state from here.
     */
    private val selectedTags = linkedSetOf<Int>()
    /**
     * The trimmed text of the last submitted query. It is null again once the search box is
     * cleared.
     */
    private var search: String? = null
    /**
     * Starts at CREATED_AT and is toggled between that and NAME by the sort label.
     */
    private var sortBy = AppConstants.SortOption.CREATED_AT.value
    /**
     * The link shown at the top of a batch's material. It starts from the arguments and is
     * replaced by each successful post.
     */
    private var link: String? = null

    /**
     * Registered as a field so it exists before the fragment starts, as the activity result API
     * requires. A cancelled pick gives an empty list, which addFiles ignores.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris -> addFiles(uris) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent.inject(this)
        // The view model is scoped to this fragment, so its paging state lasts as long as the
        // fragment does.
        viewModel = ViewModelProvider(this, viewModelFactory)[StudyMaterialFoldersViewModel::class.java]
        val args = requireArguments()
        viewModel.setFolderId(args.getInt(PARAM_FOLDER_ID))
        viewModel.setResourceType(args.getInt(PARAM_RESOURCE_TYPE))
        viewModel.setBatchId(args.getInt(PARAM_BATCH_ID))
        // For a resource type that CommonUtils counts as a batch's, editing depends on the batch
        // and its co-owner settings taken from the arguments. Otherwise only a tutor may edit.
        viewModel.canEdit = if (CommonUtils.isBatchFreeResource(args.getInt(PARAM_RESOURCE_TYPE)))
            viewModel.hasStudyMaterialAccess(args.getParcelable(PARAM_BATCH), args.getParcelable(PARAM_COOWNER_SETTINGS))
        else viewModel.isTutor()
        // May be null, and so may the batch code, when the fragment was opened for the free
        // material.
        link = args.getString(PARAM_STUDY_MATERIAL_URL)
    }

    /**
     * The root view is kept because the observers and showLink look up views after creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_study_material, container, false).also { root = it }

    override fun onViewCreated(view: View) {
        val batchCode = requireArguments().getString(PARAM_BATCH_CODE)
        // canEdit is read once here, so the adapter's delete and rename controls follow the value
        // decided in onAttach.
        adapter = StudyMaterialAdapter(viewModel.canEdit, object : StudyMaterialAdapter.Listener {
            override fun onFolderClick(folder: NameId) = openFolder(folder)
            // Both deletes ask for confirmation first. The list is reloaded by the result
            // observers, not here.
            override fun onFolderDelete(folder: NameId) = confirm(R.string.study_material_delete_folder) { viewModel.deleteFolder(folder.id) }
            override fun onFileDelete(file: Attachment) = confirm(R.string.study_material_delete_file) { viewModel.deleteAttachment(file) }
            // Blank names are dropped because emptyAllowed is false. The row position is passed on
            // so the rename result can update that row in place.
            override fun onFileRename(file: Attachment, position: Int) =
                askText(file.fileName, false) { viewModel.renameAttachment(file.id, it, position) }
        })
        view.findViewById<RecyclerView>(R.id.rv_study_material).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Asks for the next page once the last row is visible, but only while the view
                    // model reports more pages and no request in flight, so a burst of scroll
                    // events asks once. For example, with 20 items and row 19 visible, load(false)
                    // runs.
                    if (last >= adapter.itemCount - 1 && viewModel.hasMore && !viewModel.loading) load(false)
                }
            })
        }
        view.findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                search = query?.trim()
                load(true)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the box resets the search only when one is active, so deleting
                // characters does not reload on every keystroke. It submits null, which sets
                // search to null and reloads unfiltered.
                if (newText.isNullOrEmpty() && !search.isNullOrEmpty()) onQueryTextSubmit(null)
                return true
            }
        })
        view.findViewById<TextView>(R.id.tv_sort).setOnClickListener {
            // byName is true when the list is not yet sorted by name, so each click flips between
            // name and most recent and restarts from the first page.
            val byName = sortBy != AppConstants.SortOption.NAME.value
            sortBy = (if (byName) AppConstants.SortOption.NAME else AppConstants.SortOption.CREATED_AT).value
            (it as TextView).setText(if (byName) R.string.study_material_sort_name else R.string.study_material_sort_recent)
            load(true)
        }
        view.findViewById<Button>(R.id.btn_add_files).apply {
            visibility = if (viewModel.canEdit) View.VISIBLE else View.GONE
            setOnClickListener { filePicker.launch("*/*") }
        }
        // A batch's link is set on its top level.
        if (CommonUtils.isValid(batchCode) && requireArguments().getInt(PARAM_FOLDER_ID) == 0) {
            view.findViewById<View>(R.id.ll_study_material_link).visibility = View.VISIBLE
            showLink()
            view.findViewById<Button>(R.id.btn_study_material_link).apply {
                visibility = if (viewModel.canEdit) View.VISIBLE else View.GONE
                // The link may be emptied. The third argument says whether a link already existed,
                // and the result's forEdit picks the updated or the added toast.
                setOnClickListener { askText(link, true) { viewModel.postStudyMaterial(batchCode, it, !link.isNullOrEmpty()) } }
            }
        }
        // The observers are attached before the tags and the first page are requested.
        observe()
        viewModel.fetchTags(batchCode)
        load(true)
    }

    private fun observe() {
        viewModel.foldersResult.observe(viewLifecycleOwner) { result ->
            if (result.status != ResourceStatus.SUCCESS) return@observe
            // A result without data is ignored. Otherwise the pair gives the page and whether it
            // replaces the list.
            val (folder, clear) = result.data ?: return@observe
            if (clear) adapter.clear()
            adapter.add(folder?.folders.orEmpty(), folder?.attachments.orEmpty())
            // The empty message is re-evaluated after every page, so it only shows when nothing at
            // all was loaded.
            root.findViewById<View>(R.id.tv_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        viewModel.tagsResult.observe(viewLifecycleOwner) { result ->
            val tags = result.data?.list?.takeIf { result.status == ResourceStatus.SUCCESS } ?: return@observe
            val box = root.findViewById<LinearLayout>(R.id.ll_tags)
            // The checkboxes are rebuilt on every tags result. Their ticks are restored from
            // selectedTags, so an active filter survives the rebuild.
            box.removeAllViews()
            tags.forEach { tag ->
                box.addView(CheckBox(requireContext()).apply {
                    text = tag.name
                    isChecked = tag.id in selectedTags
                    // The listener is set after isChecked, so restoring a tick does not trigger a
                    // reload.
                    setOnCheckedChangeListener { _, checked ->
                        if (checked) selectedTags.add(tag.id) else selectedTags.remove(tag.id)
                        load(true)
                    }
                })
            }
        }
        viewModel.studyMaterialResult.observe(viewLifecycleOwner) { result ->
            val (url, forEdit) = result.data?.takeIf { result.status == ResourceStatus.SUCCESS } ?: return@observe
            link = url
            showLink()
            showToast(if (forEdit) R.string.study_material_link_updated else R.string.study_material_link_added)
        }
        // Adds and both kinds of delete all reload from the first page on success. Any other
        // status is ignored here.
        viewModel.addAttachmentResult.observe(viewLifecycleOwner) { onChanged(it.status, R.string.study_material_files_added) }
        viewModel.deleteAttachmentResult.observe(viewLifecycleOwner) { onChanged(it.status, R.string.study_material_deleted) }
        viewModel.deleteFolderResult.observe(viewLifecycleOwner) { onChanged(it.status, R.string.study_material_deleted) }
        viewModel.renameResult.observe(viewLifecycleOwner) { result ->
            val renamed = result.data?.takeIf { result.status == ResourceStatus.SUCCESS } ?: return@observe
            // Only the renamed row changes. The position is the one passed to renameAttachment.
            adapter.rename(renamed.renamedItemPosition, renamed.updatedName)
            showMessage(renamed.responseMessage)
        }
    }

    private fun onChanged(status: ResourceStatus, message: Int) {
        if (status != ResourceStatus.SUCCESS) return
        showToast(message)
        load(true)
    }

    /**
     * The tag ids are sent comma-joined, so ticking 3 and then 7 gives "3,7".
     */
    private fun load(clear: Boolean) =
        viewModel.fetchFolders(clear, selectedTags.joinToString(","), search, sortBy)

    private fun showLink() {
        // A null or empty link shows the placeholder text, and the button then offers to add a
        // link instead of editing it.
        root.findViewById<TextView>(R.id.tv_study_material_link).text = link?.takeIf { it.isNotEmpty() } ?: getString(R.string.study_material_no_link)
        root.findViewById<Button>(R.id.btn_study_material_link)
            .setText(if (link.isNullOrEmpty()) R.string.study_material_add_link else R.string.study_material_edit_link)
    }

    /** The picked files, named after their paths, for the storage links that they have. */
    private fun addFiles(uris: List<Uri>) {
        if (uris.isEmpty()) return
        // AttachmentViewModel is used only for its file name and extension helpers.
        val names = ViewModelProvider(this, viewModelFactory)[AttachmentViewModel::class.java]
        viewModel.addAttachments(ArrayList(uris.map {
            // The name and extension come from the decoded text, so percent escapes show as
            // characters. The extension loses its leading dot, so ".pdf" becomes "pdf". The stored
            // link stays the undecoded URI string.
            val path = Uri.decode(it.toString())
            Attachment(0, names.getFileName(path), names.getFileExtension(path).removePrefix("."), null, it.toString())
        }))
    }

    private fun openFolder(folder: NameId) {
        // Copies all of this fragment's arguments, including the resource type, the batch and the
        // permission inputs, and overrides only the folder id. The sub-folder is therefore judged
        // by the same rules, and the link row shows there only if that id is 0.
        startActivity(Intent(requireContext(), FolderDetailActivity::class.java).putExtras(requireArguments())
            .putExtra(PARAM_FOLDER_ID, folder.id).putExtra(FolderDetailActivity.PARAM_NAME, folder.name))
    }

    private fun confirm(message: Int, action: () -> Unit) {
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setPositiveButton(R.string.delete) { _, _ -> action() }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Asks for a text (an empty one, where [emptyAllowed], removes it). */
    private fun askText(text: String?, emptyAllowed: Boolean, action: (String) -> Unit) {
        val input = EditText(requireContext()).apply { id = android.R.id.edit; setText(text) }
        // The text is trimmed first. Blank text is dropped without calling action, unless
        // emptyAllowed is true, in which case action gets the empty string.
        AlertDialog.Builder(requireContext()).setView(input)
            .setPositiveButton(R.string.save) { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() || emptyAllowed }?.let(action) }
            .setNegativeButton(R.string.cancel, null).show()
    }

    companion object {
        /**
         * Argument keys shared with FolderDetailActivity, which passes its extras straight through
         * as this fragment's arguments.
         */
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE"
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH = "PARAM_BATCH"
        const val PARAM_COOWNER_SETTINGS = "PARAM_COOWNER_SETTINGS"
        const val PARAM_STUDY_MATERIAL_URL = "PARAM_STUDY_MATERIAL_URL"

        /** The free study material's top level. */
        fun newInstance(): StudyMaterialFragment = newInstance(Bundle())

        /** A batch's study material: its top level, with the batch's link. */
        fun newInstance(batch: BatchList?, batchId: Int, batchCode: String?, coownerSettings: BatchCoownerSettings?, studyMaterialUrl: String?) =
            newInstance(Bundle().apply {
                // Resource type 1 marks a batch's material, so onAttach uses the batch access
                // rule.
                putInt(PARAM_RESOURCE_TYPE, 1)
                putInt(PARAM_BATCH_ID, batchId)
                putString(PARAM_BATCH_CODE, batchCode)
                putParcelable(PARAM_BATCH, batch)
                putParcelable(PARAM_COOWNER_SETTINGS, coownerSettings)
                putString(PARAM_STUDY_MATERIAL_URL, studyMaterialUrl)
            })

        fun newInstance(args: Bundle) = StudyMaterialFragment().apply { arguments = args }
    }
}
