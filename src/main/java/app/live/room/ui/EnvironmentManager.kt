package app.live.room.ui

/** Whether the live room offers its environment option. */
object EnvironmentManager {
    /**
     * Starts off, and stays off until setEnabled(true) is called.
     */
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
