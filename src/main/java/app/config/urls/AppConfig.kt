/*
 * Reads res/raw/app_config.json with Gson into ConfigFile once, on first access, through the lazy
 * file. Every getter then reads from that parsed file, and selection builds a new ConfigSelection
 * on each read.
 */
package app.config.urls

import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import com.google.gson.Gson

/** The app's environment config (res/raw/app_config.json): tenant, org and the backend URLs. */
object AppConfig {

    private class ConfigFile(
        val tenantKey: String, val orgId: String, val appId: String,
        val selectedKey: Int, val configs: List<ConfigSet>
    )

    private val file: ConfigFile by lazy {
        ClassplusApplication.getContext().resources.openRawResource(R.raw.app_config).reader().use {
            Gson().fromJson(it, ConfigFile::class.java)
        }
    }

    val selection: ConfigSelection
        get() = ConfigSelection(file.configs, file.selectedKey)

    val appId: String
        get() = file.appId

    fun getTenantKey(): String = file.tenantKey

    fun getOrgId(): String = file.orgId
}
