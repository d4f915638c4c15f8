/*
 * Shows a paged, searchable list of tests inside one parent folder and hands the chosen test back
 * to the host activity. onCreateView does the wiring: it injects the view model, sets up the list
 * with scroll paging, observes the view model's LiveData, and debounces search text so a pause in
 * typing starts a fresh load. Every load goes through fetchTests, which empties the adapter only
 * for a fresh start. onLoadStateChanged then appends each page the view model publishes. Item
 * clicks and the import button report through the ImportSelectionListener that the host must
 * implement.
 */
package app.testfolder.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.TestFolderListItem
import app.databinding.ImportTestFragmentBinding
import app.databinding.SearchViewBinding
import app.ui.common.utils.CommonUtils
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ImportTestFragment : BaseFragment(), TestFolderAdapter.AdapterListener {

    /**
     * Callbacks supplied by the host activity; onAttach fails unless the attaching context
     * implements them.
     */
    interface ImportSelectionListener {
        fun onTestItemSelected(item: TestFolderListItem)
        fun onImportRequested(item: TestFolderListItem)
    }

    companion object {
        /**
         * Stores the folder id under the key that setupRecyclerView reads back; a null id reaches
         * the view model as null.
         */
        fun newInstance(parentFolderId: String?): ImportTestFragment {
            val fragment = ImportTestFragment()
            val args = Bundle()
            args.putString("param_test_parent_folder_id", parentFolderId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ImportTestViewModel
    private lateinit var binding: ImportTestFragmentBinding
    private lateinit var searchBinding: SearchViewBinding

    /**
     * Lazy, so one adapter lives as long as the fragment instance; it starts empty and only
     * onLoadStateChanged fills it.
     */
    private val adapter by lazy { TestFolderAdapter(ArrayList(), this) }

    private var listener: ImportSelectionListener? = null
    /**
     * Holds only the search subscription and is replaced each time setupSearch runs.
     */
    private var disposables: CompositeDisposable? = null
    private var searchSubject: BehaviorSubject<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = ImportTestFragmentBinding.inflate(inflater, container, false)
        searchBinding = binding.llCommonSearchView

        val view = binding.root
        // initViewModel must run first because the next two calls use the lateinit viewModel; the
        // first fetch starts before the observer is attached, and LiveData still delivers its
        // latest value to the new observer.
        initViewModel()
        setupRecyclerView()
        observeViewModel()
        setupSearch()

        return view
    }

    override fun onViewReady(view: View) {}

    private fun setupRecyclerView() {
        binding.rvTests.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTests.adapter = adapter

        binding.rvTests.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list is scrolled to the bottom and has come to rest
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stops a second page request while one is in flight, and stops paging once a
                    // short page has marked the end.
                    if (!viewModel.isLoading && viewModel.hasMore) {
                        fetchTests(false)
                    }
                }
            }
        })

        binding.btnImport.setOnClickListener { onImportButtonClick(it) }

        // The folder id is set before fetchTests(true), so the first request is scoped to it.
        val args = arguments
        if (args != null) {
            val folderId = args.getString("param_test_parent_folder_id")
            viewModel.parentFolderId = folderId
        }

        fetchTests(true)
    }

    private fun fetchTests(shouldClearCache: Boolean) {
        // Paging calls pass false, so each new page is appended after the items already shown.
        if (shouldClearCache) adapter.clearItems()
        viewModel.loadTests(shouldClearCache)
    }

    private fun observeViewModel() {
        viewModel.tests.observe(viewLifecycleOwner, Observer { onLoadStateChanged(it) })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ImportSelectionListener; otherwise attaching throws a
        // RuntimeException.
        if (context is ImportSelectionListener) listener = context
        else throw RuntimeException("$context must implement ImportSelectionTestFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {}
    }

    override fun onItemClick(item: TestFolderListItem) {
        listener?.onTestItemSelected(item)
    }

    private fun initViewModel() {
        // Injection must come first because it supplies viewModelFactory.
        fragmentComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(ImportTestViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last search subscription is disposed here; setupSearch disposes the one before
        // when the view is made again.
        if (disposables?.isDisposed == false) disposables?.dispose()
    }

    /**
     * SUCCESS appends rather than replaces, so the list grows page by page and a null list adds
     * nothing; ERROR only hides the loader and leaves existing items in place.
     */
    private fun onLoadStateChanged(state: Resource<ArrayList<TestFolderListItem>?>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                state.data?.let { adapter.addItems(it) }
            }

            ResourceStatus.ERROR -> hideLoading()
            else -> {}
        }
    }

    private fun setupSearch() {
        searchBinding.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        // A new subject with no initial value emits nothing until the text first changes.
        searchSubject = BehaviorSubject.create<String>()
        // Disposing the previous composite keeps an older view's subscription from still calling
        // onQueryDebounced after the view is rebuilt.
        disposables?.dispose()
        disposables = CompositeDisposable()

        // Typing "a", "ab", "abc" within 750 ms of each other emits only "abc", once typing has
        // paused for 750 ms. Delivery is on the main thread because the handler touches the view
        // model and adapter.
        searchSubject
            ?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                Consumer { query -> onQueryDebounced(query) },
                Consumer { error -> onQueryError(error) }
            )
            ?.let { disposables?.add(it) }

        searchBinding.searchView.setOnCloseListener {
            onSearchClose()
        }

        searchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false keeps SearchView's default submit handling; searching is driven by
            // text changes alone.
            override fun onQueryTextSubmit(query: String): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })

        searchBinding.searchView.setOnSearchClickListener { view ->
            onSearchClick(view)
        }

        searchBinding.searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            onSearchFocusChanged(view, hasFocus)
        }
    }

    /**
     * Empty text becomes null, so clearing the box loads the unfiltered list; each debounced query
     * restarts paging and empties the list.
     */
    private fun onQueryDebounced(query: String?) {
        viewModel.searchQuery = query?.takeIf { it.isNotEmpty() }
        fetchTests(true)
    }

    private fun onQueryError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * When focus leaves and CommonUtils.hasText reports no text, the search view collapses and the
     * label returns.
     */
    private fun onSearchFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val queryText = searchBinding.searchView.query.toString()
            if (!CommonUtils.hasText(queryText)) {
                searchBinding.searchView.onActionViewCollapsed()
                searchBinding.tvLabel.visibility = View.VISIBLE
            }
        }
    }

    private fun onSearchClick(view: View?) {
        searchBinding.tvLabel.visibility = View.GONE
    }

    /**
     * Returning false lets SearchView run its own close handling after the label reappears.
     */
    private fun onSearchClose(): Boolean {
        searchBinding.tvLabel.visibility = View.VISIBLE
        return false
    }

    private fun onImportButtonClick(view: View?) {
        // Nothing is sent if the adapter has no selected item.
        val item = adapter.selectedItem
        item?.let { listener?.onImportRequested(it) }
    }
}
