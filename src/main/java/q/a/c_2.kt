package q.a

/** An Android permission the app asks about, and whether it is granted. */
class c_2(val permission: String, val isGranted: Boolean)
