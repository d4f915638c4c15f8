package app.live.session

/** A student's hand-raise state, sent by name in the peer's metadata. */
enum class HandRaiseEvent {
    /**
     * Peers send and compare these by name, so renaming a constant changes what is sent.
     */
    HR_NONE, HR_REQ, HR_ACC, HR_REQ_WITHDRAW, HR_REQ_ACC_WITHDRAW
}
