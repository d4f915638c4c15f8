/*
 * A response whose data is of any type T, null until set.
 */
package co.classplus.app.data.model.batch.list

class BatchDetailResponseModel<T> {
    var data: T? = null
}
