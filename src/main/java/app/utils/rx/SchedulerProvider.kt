package app.utils.rx

import io.reactivex.Scheduler

/** Where background work runs and where its results come back. */
interface SchedulerProvider {
    fun io(): Scheduler
    /**
     * Results that touch views must come back on this one.
     */
    fun ui(): Scheduler
}
