/*
 * Callbacks through which the sheets report start, end and attempts.
 */
package app.ui.test.sheet

interface FreeTestSheetCallback {
    fun onStartSelected(dateTime: String, timeInMillis: Long)
    fun onEndSelected(dateTime: String, timeInMillis: Long)
    fun onAttemptsConfirmed(amount: String)
}
