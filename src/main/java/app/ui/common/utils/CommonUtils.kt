package app.ui.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.common.extensions.hide
import androidx.core.content.ContextCompat
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

object CommonUtils {

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isValidText(text: String?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun isNotNullOrEmpty(text: String?): Boolean = isNotEmpty(text)

    @JvmStatic
    fun isNotNull(value: Int?): Boolean = value != null

    /** An id that names something: set, and not 0 or -1 (ids start at 1). */
    @JvmStatic
    fun isValidId(id: Int?): Boolean = id != null && id > 0

    /** A flag as the backend sends it: on when 1. */
    @JvmStatic
    fun isTrue(flag: Int?): Boolean = flag == 1

    @JvmStatic
    fun isEnabled(flag: Int?): Boolean = isTrue(flag)

    /** A flag as the backend takes it: 1 or 0, or none when unset. */
    @JvmStatic
    fun toApiFlag(flag: Boolean?): Int? = flag?.let { if (it) 1 else 0 }

    @JvmStatic
    fun isGreaterThan(value: Int, than: Int): Boolean = value > than

    /** An id is a paid account's when it is set (ids start at 1; -1 means none). */
    @JvmStatic
    fun isPaid(id: Int): Boolean = id > 0

    /** An organisation's plan is paid unless it is empty or the free plan. */
    @JvmStatic
    fun isPaid(plan: String?): Boolean = !plan.isNullOrEmpty() && !plan.equals("free", ignoreCase = true)

    /** An HTTP error with the "message" of the server's error body, when it has one. */
    @JvmStatic
    fun <T> createHttpException(response: Response<T>, retrofit: Retrofit): RetrofitException {
        val message = response.errorBody()?.let { body ->
            try {
                retrofit.responseBodyConverter<BaseResponseModel>(BaseResponseModel::class.java, arrayOfNulls(0))
                    .convert(body)?.message
            } catch (e: Exception) {
                null
            }
        }
        return RetrofitException.httpError(response, message)
    }

    @JvmStatic
    fun createException(throwable: Throwable, retrofit: Retrofit): RetrofitException = when (throwable) {
        is retrofit2.HttpException -> createHttpException(throwable.response()!!, retrofit)
        is IOException -> RetrofitException.networkError(throwable)
        else -> RetrofitException.fromThrowable(throwable)
    }

    /** A number that stands for none: negative, such as FlagValue.INVALID. */
    @JvmStatic
    fun isInvalidNumber(number: Int): Boolean = number < 0

    /** An id that names nothing: ids start at 1, a missing bundle key reads 0 and none is -1. */
    @JvmStatic
    fun isInvalidId(id: Int): Boolean = id <= 0

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun hasText(text: String?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun isValidString(text: String?): Boolean = !text.isNullOrBlank()

    /** A count is shown when it is above min. */
    @JvmStatic
    fun isValidCount(count: Int?, min: Int): Boolean = count != null && count > min

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun getDrawable(resId: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, resId)

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
