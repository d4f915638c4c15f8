package app.permissions

/** An Android permission that the app asks about, and whether it is granted: the session's permission type. */
typealias PermissionResult = q.a.c_2
