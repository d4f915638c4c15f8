// Stand-in for the session-recording SDK's facade, which is not served here: only the members this app calls; does nothing visible (it records nothing).
package f.t.a

@Suppress("ClassName")
object e_2 {
    /** Called at logout: ends the recorded session; nothing is recorded here. */
    @JvmStatic
    fun f() {
    }

    /** Tags the current screen by name; nothing is recorded here. */
    @JvmStatic
    fun b(screen: String) {
    }
}
