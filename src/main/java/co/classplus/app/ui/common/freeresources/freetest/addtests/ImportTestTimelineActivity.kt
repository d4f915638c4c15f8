package co.classplus.app.ui.common.freeresources.freetest.addtests

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.testfolder.ui.TestFolderViewModel
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import app.ui.test.sheet.DateRangeBottomSheet
import app.ui.test.sheet.FreeTestBottomSheet
import app.ui.test.sheet.FreeTestSheetCallback
import app.ui.test.sheet.TestSaveSheet
import app.utils.DateFormatter
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.ui.base.BaseActivity

/**
 * Sets when a free test can be taken and how many times, then saves it: a new free test from the
 * test picked for import, or, opened with the edit extra, the changes to an existing one. Once the
 * saved sheet is closed it returns RESULT_OK.
 */
class ImportTestTimelineActivity : BaseActivity(), FreeTestSheetCallback, TestSaveSheet.TestSaveCallback {

    private lateinit var viewModel: TestFolderViewModel
    private lateinit var item: TestFolderListItem
    private var editing = false
    // The labels of the set start and end (null when unset), which seed the date-range sheet.
    private var startLabel: String? = null
    private var endLabel: String? = null
    private val tvStart by lazy { findViewById<TextView>(R.id.tv_start_time)!! }
    private val tvEnd by lazy { findViewById<TextView>(R.id.tv_end_time)!! }
    private val tvAttempts by lazy { findViewById<TextView>(R.id.tv_attempts)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_test_timeline)
        // The item extra is required. Without it, the non-null assertion throws.
        item = intent.getParcelableExtra(PARAM_ITEM)!!
        editing = intent.getBooleanExtra(PARAM_EDIT, false)
        viewModel = ViewModelProvider(this, vmFactory)[TestFolderViewModel::class.java]
        viewModel.isEditMode = editing
        viewModel.setParentFolder(intent.getStringExtra(PARAM_PARENT_FOLDER_ID))
        findViewById<TextView>(R.id.tv_test_name).text = item.name
        // In edit mode the item's saved values seed the screen through the same callbacks the
        // sheets use, so the view model gets the times too. A time of 0 or less counts as unset. A
        // negative attempt count shows as "unlimited".
        if (editing) {
            item.epochStartTime?.takeIf { it > 0 }?.let { onStartSelected(DateFormatter.formatDateTime(it).uppercase(), it) }
            item.epochEndTime?.takeIf { it > 0 }?.let { onEndSelected(DateFormatter.formatDateTime(it).uppercase(), it) }
            item.noOfAttempts?.let { onAttemptsConfirmed(if (it < 0) getString(R.string.unlimited) else it.toString()) }
        }
        showTimes()
        showAttempts()
        // Both time fields open the same sheet, seeded with the current labels (null when unset).
        tvStart.setOnClickListener { DateRangeBottomSheet(this, startLabel, endLabel).show(supportFragmentManager, "date_range") }
        tvEnd.setOnClickListener { DateRangeBottomSheet(this, startLabel, endLabel).show(supportFragmentManager, "date_range") }
        tvAttempts.setOnClickListener { FreeTestBottomSheet(this, viewModel.attemptsText).show(supportFragmentManager, "attempts") }
        // The edit flag picks update or create. Both status streams go to one handler.
        findViewById<TextView>(R.id.btn_save).setOnClickListener { if (editing) viewModel.updateTest(item) else viewModel.createTest(item) }
        viewModel.saveStatus.observe(this) { onSaveStatus(it) }
        viewModel.editStatus.observe(this) { onSaveStatus(it) }
    }

    // The sheet hands back the shown label with its time; a side left as it was seeded keeps the
    // time it had, since the sheet knows only its label.
    override fun onStartSelected(dateTime: String, timeInMillis: Long) {
        // -1 clears the time, and the label becomes null, shown as "anytime". Otherwise the time
        // is set only when the label differs from the current one, ignoring case. Seeded labels
        // are uppercased, so a side the sheet hands back with the same label keeps its seeded
        // time.
        if (timeInMillis == -1L || !dateTime.equals(startLabel, ignoreCase = true)) viewModel.setStartTime(timeInMillis)
        startLabel = dateTime.takeIf { timeInMillis != -1L }
        showTimes()
    }

    override fun onEndSelected(dateTime: String, timeInMillis: Long) {
        if (timeInMillis == -1L || !dateTime.equals(endLabel, ignoreCase = true)) viewModel.setEndTime(timeInMillis)
        endLabel = dateTime.takeIf { timeInMillis != -1L }
        showTimes()
    }

    override fun onAttemptsConfirmed(amount: String) {
        viewModel.attemptsText = amount
        showAttempts()
    }

    override fun onSheetClosed() {
        setResult(RESULT_OK)
        finish()
    }

    private fun showTimes() {
        tvStart.text = startLabel ?: getString(R.string.anytime)
        tvEnd.text = endLabel ?: getString(R.string.anytime)
    }

    private fun showAttempts() {
        // An empty attempts text means unlimited.
        tvAttempts.text = viewModel.attemptsText.ifEmpty { getString(R.string.unlimited) }
    }

    /**
     * A failure only hides the loading view. On success the saved sheet opens, and its close ends
     * this screen with RESULT_OK.
     */
    private fun onSaveStatus(status: Resource<BaseResponseModel>) {
        when (status.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                TestSaveSheet(this, editing).show(supportFragmentManager, "test_save")
            }
            ResourceStatus.ERROR -> hideLoading()
        }
    }

    companion object {
        const val PARAM_ITEM = "param_test_folder_list_item"
        const val PARAM_EDIT = "param_test_edit_type"
        /** The free-test folder that a new test goes into (none: the top level). */
        const val PARAM_PARENT_FOLDER_ID = "PARAM_TEST_PARENT_FOLDER_ID"
    }
}
