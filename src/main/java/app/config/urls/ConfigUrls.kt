/*
 * Exposes each named URL in a ConfigSet as a String property, and the selected ConfigSet of a
 * ConfigSelection. Each URL getter finds the first entry whose key matches exactly, then reads
 * values at index inside run, with that entry as receiver. A missing key or an out-of-range index
 * ends in IllegalStateException, whose message carries the whole ConfigSet's text.
 */
package app.config.urls

/**
 * Key matching is exact and case-sensitive, so an entry keyed "base url" would not match and this
 * getter would throw.
 */
val ConfigSet.baseUrl: String
    get() = entries.firstOrNull { it.key == "BASE URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.cmsBaseUrl: String
    get() = entries.firstOrNull { it.key == "CMS BASE URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.camsUrl: String
    get() = entries.firstOrNull { it.key == "CAMS URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.chatUrl: String
    get() = entries.firstOrNull { it.key == "CHAT URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.chatSocketUrl: String
    get() = entries.firstOrNull { it.key == "CHAT SOCKET URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.amsChatSocketUrl: String
    get() = entries.firstOrNull { it.key == "AMS CHAT SOCKET URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

val ConfigSet.newTrackerUrl: String
    get() = entries.firstOrNull { it.key == "NEW TRACKER URL" }
        ?.run { values.getOrNull(index) }
        ?: throw IllegalStateException("Invalid Config:\n$this")

/**
 * Looks up configs by selectedKey with no fallback of its own.
 */
val ConfigSelection.selectedConfig: ConfigSet
    get() = configs[selectedKey]
