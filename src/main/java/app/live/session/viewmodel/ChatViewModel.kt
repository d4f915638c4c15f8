package app.live.session.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The chat panel's binding variable; the panel's state lives in LiveSessionViewModel.
 * Holds no state or behaviour of its own.
 */
class ChatViewModel : ViewModel() {
}
