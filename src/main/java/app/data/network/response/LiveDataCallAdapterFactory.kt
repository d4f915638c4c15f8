/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>>. The factory checks the return
 * type and gives Retrofit an adapter for body type T, and that adapter wraps each Call in a
 * LiveData. The call is enqueued on the first activation, and its response or failure is posted as
 * an ApiResponse.
 */
package app.data.network.response

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/** Serves `LiveData<ApiResponse<T>>` calls: the call starts when the LiveData gets its first observer. */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null makes Retrofit try its other adapter factories for this return type.
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(observableType) == ApiResponse::class.java) { "LiveData must hold an ApiResponse" }
        val bodyType = getParameterUpperBound(0, observableType as ParameterizedType)
        return LiveDataCallAdapter<Any>(bodyType, retrofit)
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type, private val retrofit: Retrofit) :
        CallAdapter<R, LiveData<ApiResponse<R>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // Only the first activation enqueues; a Retrofit Call cannot be enqueued twice.
                // Later observers just receive the last posted value.
                if (!started.compareAndSet(false, true)) return
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) {
                        // postValue works from whichever thread runs the callback.
                        postValue(ApiResponse.fromResponse(response, retrofit))
                    }

                    override fun onFailure(call: Call<R>, throwable: Throwable) {
                        postValue(ApiResponse.errorResponse(throwable, retrofit))
                    }
                })
            }
        }
    }
}
