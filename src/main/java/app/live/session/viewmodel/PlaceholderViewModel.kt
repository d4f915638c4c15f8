package app.live.session.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Holds no state or behaviour of its own.
 */
class PlaceholderViewModel : ViewModel() {
}
