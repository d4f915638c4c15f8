package co.classplus.app.ui.tutor.createclass

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ixdetia.ClassFormPresenter
import app.ixdetia.ClassFormView
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.ui.base.SessionCallbacks
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * What adding and editing a batch's classes share: the batch's subjects and faculties (co-owners)
 * loaded and chosen from, and the time picker. Extras: PARAM_BATCH_ID, PARAM_BATCH_CODE and the
 * batch's owner (PARAM_BATCH_OWNER_ID, PARAM_BATCH_OWNER_NAME).
 */
abstract class ClassFormActivity : BaseActivity(), ClassFormView {

    @Inject
    lateinit var presenter: ClassFormPresenter<ClassFormView>

    /**
     * Read from the intent on each access; -1 when the extra is absent.
     */
    protected val batchId: Int get() = intent.getIntExtra(PARAM_BATCH_ID, -1)

    /** Shows [layout], after the subclass was injected, and loads the lists to choose from. */
    protected fun setUpForm(layout: Int) {
        // The layout must be set before the findViewById calls below. setUpForm may run only after
        // injection, since presenter is lateinit.
        setContentView(layout)
        // Attached before the loads start, so their callbacks reach this view.
        presenter.attachView(this)
        // The retry of the error dialog reaches this screen's presenter.
        baseViewModel.setListener(object : SessionCallbacks {
            override fun retryRequest(bundle: Bundle?, key: String?) = presenter.retryRequest(bundle, key)
        })
        // The dialog lists whatever the presenter holds at tap time, which is empty until the load
        // has answered.
        findViewById<TextView>(R.id.tv_subject).setOnClickListener { choose(presenter.getSubjects()) { presenter.setSubject(it) } }
        findViewById<TextView>(R.id.tv_faculty).setOnClickListener { choose(presenter.getFaculties()) { presenter.setFaculty(it) } }
        // Shows the "choose" placeholders until a subject or faculty is set.
        showChoices()
        presenter.loadSubjects(batchId)
        presenter.loadFaculties(intent.getStringExtra(PARAM_BATCH_CODE), intent.getIntExtra(PARAM_BATCH_OWNER_ID, -1),
            intent.getStringExtra(PARAM_BATCH_OWNER_NAME) ?: "")
    }

    override fun onDestroy() {
        // Detached before the activity is torn down, so the presenter lets go of this view first.
        presenter.detachView()
        super.onDestroy()
    }

    private fun choose(items: ArrayList<NameId>, onPick: (NameId) -> Unit) {
        AlertDialog.Builder(this).setItems(items.map { it.name }.toTypedArray()) { _, which ->
            onPick(items[which])
            // Redraws both labels so the pick shows at once.
            showChoices()
        }.show()
    }

    private fun showChoices() {
        findViewById<TextView>(R.id.tv_subject).text = presenter.getSubject()?.name ?: getString(R.string.choose_subject)
        findViewById<TextView>(R.id.tv_faculty).text = presenter.getFaculty()?.name ?: getString(R.string.choose_faculty)
    }

    /** A time picker set to [time] ("HH:mm"; midnight when blank); the time chosen goes to [onSet] as "HH:mm". */
    protected fun pickTime(time: String, onSet: (String) -> Unit) {
        // "9:5" gives [9, 5] and "ab:30" gives [0, 30]. A blank time gives [0], so the minute
        // falls back to 0 through getOrElse.
        val parts = time.split(":").map { it.toIntOrNull() ?: 0 }
        // Hour 14 and minute 5 give "14:05". The false opens the picker in 12-hour mode.
        TimePickerDialog(this, { _, hour, minute -> onSet("%02d:%02d".format(hour, minute)) },
            parts[0], parts.getOrElse(1) { 0 }, false).show()
    }

    override fun onSubjectsLoaded() = showChoices()

    override fun onFacultiesLoaded() = showChoices()

    /**
     * The labels are still redrawn on a failed load, so the placeholders stay.
     */
    override fun onListError() = showChoices()

    override fun hideProgress() = hideLoading()

    override fun getContext(): Context = this

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        showToast(message)
        onViewEvent(ViewEvent.RetryableErrorEvent(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
    }

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
        const val PARAM_BATCH_OWNER_NAME = "PARAM_BATCH_OWNER_NAME"
    }
}
