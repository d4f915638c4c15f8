package app.utils

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import javax.inject.Inject

/** The app's way to CleverTap: one client for the app. */
class CleverTapManager @Inject constructor() {

    /**
     * [context] isn't read; every call gets the same client, made on first use.
     */
    fun getInstance(context: Context): CleverTapAPI? = client

    private companion object {
        val client by lazy { CleverTapAPI() }
    }
}
