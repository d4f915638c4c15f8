package app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.di.AppComponent
import app.utils.AppUtils
import butterknife.Unbinder
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import javax.inject.Inject

/** Base of the app's fragments: the host screen's component and view model factory, its loading dialog and messages. */
abstract class BaseFragment : Fragment() {

    /**
     * Set by injection. Reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * This changes only through setFetchingState.
     */
    private var fetching = false

    /** Set by a host that gives the fragment its content back itself: the fragment then skips its reload. */
    var isRestoring = false

    private var unbinder: Unbinder? = null

    /** The Dagger component of the host BaseActivity. */
    val component: AppComponent
        get() = (requireActivity() as BaseActivity).mActivityComponent

    /**
     * Same as component: it throws ClassCastException when the host is not a BaseActivity.
     * getAppComponent returns null in that case instead.
     */
    val activityComponent: AppComponent
        get() = component

    val fragmentComponent: AppComponent
        get() = component

    /** The host's component, or null when the host is not a BaseActivity. */
    fun getAppComponent(): AppComponent? = getBaseActivity()?.mActivityComponent

    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All five hooks always run, in this order. A fragment that overrides more than one gets
        // each of them.
        setUp(view)
        initView(view)
        initViews(view)
        onViewReady(view)
        // This is the one-argument overload, not a call back into this method.
        onViewCreated(view)
    }

    /** The view bindings of the fragment's view, released with the view. */
    fun setUnbinder(unbinder: Unbinder) {
        this.unbinder = unbinder
    }

    override fun onDestroyView() {
        // Bindings are released before super, while the view still exists.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    /** Set-up of the created view; a fragment overrides the one name it uses. */
    open fun setUp(view: View) {}

    open fun initView(view: View) {}

    open fun initViews(view: View?) {}

    open fun onViewReady(view: View) {}

    open fun onViewCreated(view: View) {}

    fun showLoading() {
        getBaseActivity()?.showLoading()
    }

    fun hideLoading() {
        getBaseActivity()?.hideLoading()
    }

    fun showLoader() = showLoading()

    fun hideLoader() = hideLoading()

    fun showProgress(show: Boolean) = setLoading(show)

    fun setLoading(loading: Boolean) = if (loading) showLoading() else hideLoading()

    fun setFetchingState(fetching: Boolean) {
        this.fetching = fetching
    }

    /** Whether a fetch is in flight, as last set through setFetchingState. */
    open fun isRefreshing(): Boolean = fetching

    fun showToast(resId: Int) {
        // When the fragment is detached, context is null and no toast is shown.
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    fun showMessage(message: String?) {
        context?.let { AppUtils.showToast(it, message) }
    }

    fun showMessageRes(resId: Int) = showMessage(getString(resId))

    open fun showMessageIfEnabled(message: String) = showMessage(message)

    /**
     * A null message shows the generic some_error string.
     */
    fun showError(message: String?) = showMessage(message ?: getString(R.string.some_error))

    fun showSnackBar(message: String?) {
        // After onDestroyView, view is null and no snackbar is shown.
        view?.let { AppUtils.showSnackbar(requireContext(), it, message) }
    }
}
