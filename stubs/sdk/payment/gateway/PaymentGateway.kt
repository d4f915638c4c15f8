// Stand-in for the payment gateway's checkout (a billing service, not rebuilt here). It shows no page
// and takes no money: every checkout that it opens answers that the payment was cancelled, unless a
// test's own call to payNext() came first; then that one checkout answers paid, with a new payment id
// that the gateway keeps, so that the backend can check a purchase against it.
package payment.gateway

import android.app.Activity
import android.os.Handler
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PaymentGateway {
    /** A paid checkout: the gateway's order (or the shop's order) it paid, and how much. */
    class Payment(val id: String, val order: String, val amount: Long)

    private val payments = ConcurrentHashMap<String, Payment>()

    @Volatile
    private var payNext = false

    /** For tests only: the next checkout is paid. */
    fun payNext() {
        payNext = true
    }

    /** The paid checkout with this payment id, or null when there is none. */
    fun payment(id: String?): Payment? = id?.let { payments[it] }

    /**
     * Opens a checkout that pays [order]; [onResult] gets the payment's id on the activity's main
     * thread, or null when the checkout was cancelled.
     */
    fun open(activity: Activity, order: String, amount: Long, onResult: (paymentId: String?) -> Unit) {
        val paid = payNext
        payNext = false
        val payment = if (paid) Payment("pay_" + UUID.randomUUID(), order, amount).also { payments[it.id] = it } else null
        Handler(activity.mainLooper).post { onResult(payment?.id) }
    }
}
