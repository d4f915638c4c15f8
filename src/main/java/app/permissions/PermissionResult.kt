package app.permissions

/** An Android permission that the app asks about, and whether it is granted. */
class PermissionResult(val permission: String, val isGranted: Boolean)
