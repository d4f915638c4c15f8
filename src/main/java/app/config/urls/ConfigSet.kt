package app.config.urls

/** One environment: each entry names a URL and points at its place in values. */
class ConfigSet(val name: String, val entries: List<Entry>, val values: List<String>) {

    class Entry(val key: String, val index: Int)

    /**
     * An index outside values prints "null" rather than throwing.
     */
    override fun toString() = "$name\n" + entries.joinToString("\n") { "${it.key} -> ${values.getOrNull(it.index)}" }
}
