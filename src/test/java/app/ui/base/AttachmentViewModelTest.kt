/*
 * Checks the AttachmentViewModel that the home screen's factory provides. The tests cover
 * file-name and extension parsing from a URL's final path segment, and that the same factory
 * returns the screen's own BaseViewModel and rejects a class it does not handle. A retry under an
 * unregistered request key must also return without throwing.
 */
package app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.live.session.viewmodel.ChatViewModel
import app.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentViewModelTest {

    /**
     * JUnit builds a new test-class instance for each test, so every test gets a freshly launched
     * home activity and its own view model.
     */
    private val activity = launchHome()
    private val vm = ViewModelProvider(activity, activity.vmFactory)[AttachmentViewModel::class.java]

    @Test
    fun fileNameAndExtensionComeFromTheLastPathSegment() {
        assertEquals("week1.pdf", vm.getFileName("https://cdn.example.com/notes/week1.pdf"))
        assertEquals(".pdf", vm.getFileExtension("https://cdn.example.com/notes/week1.pdf"))
        // When the last segment has no dot, the extension is the empty string. This holds for a
        // full URL and for a bare name alike.
        assertEquals("", vm.getFileExtension("https://cdn.example.com/notes/readme"))
        assertEquals("", vm.getFileExtension("README"))
    }

    @Test
    fun screenIsInjectedAndItsViewModelsComeFromTheFactory() {
        assertSame(activity.baseViewModel, ViewModelProvider(activity, activity.vmFactory)[BaseViewModel::class.java])
        // runCatching turns the factory's failure into a value, so the test checks the exception
        // type instead of failing on the throw.
        val unknown = runCatching { activity.vmFactory.create(ChatViewModel::class.java) }.exceptionOrNull()
        assertTrue(unknown is IllegalArgumentException)
    }

    @Test
    fun retryOfAnUnknownKeyReturnsThroughItsListener() {
        // This test has no assertion. It passes as long as retryRequest returns for an unknown key
        // without throwing.
        vm.retryRequest(Bundle(), "API_UNKNOWN")
    }
}
