package app.config.urls

/** The environments the app knows and the one it runs against. */
class ConfigSelection(val configs: List<ConfigSet>, val selectedKey: Int)
