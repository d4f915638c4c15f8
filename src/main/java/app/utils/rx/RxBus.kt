package app.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** An app-wide bus: whatever is posted reaches every current subscriber. */
class RxBus {
    /**
     * Serialized, so posts from several threads reach subscribers one at a time. A late subscriber
     * sees only later posts.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus

    fun asObservable(): Observable<Any> = bus
}
