package co.classplus.app.data.model.antmedia

/** A failed live-session call: its message and its type (0 join, 1 create or start, 2 end, 3 course). */
data class ErrorResponses(val message: String, val type: Int)
