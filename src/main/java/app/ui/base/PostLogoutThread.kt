package app.ui.base

import co.classplus.app.ClassplusApplication

/** After a logout, removes the files that the user's session left in the app's cache. */
class PostLogoutThread : Thread() {
    override fun run() {
        // listFiles returns null when the directory can't be read, and then nothing is deleted.
        // The cache directory itself is kept.
        ClassplusApplication.getContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
