/*
 * Makes a store tab parcelable. Each list is written as its size, or -1 when it is null, followed
 * by its items. CREATOR reads the fields back in exactly the order they were written, so
 * writeToParcel and createFromParcel must change in step.
 */
package co.classplus.app.data.model.videostore.storetabs

import android.os.Parcel
import android.os.Parcelable
import co.classplus.app.data.model.base.NameId

/** A tab of the course store: the courses of one tab category, with the sorts, filters and categories it offers. */
class TabModel(
    var tabCategory: String?,
    var sortData: List<Sort>?,
    var filters: List<NameId>?,
    var categories: List<NameId>?
) : Parcelable {

    class Sort(var id: Int?, var name: String?)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tabCategory)
        dest.writeInt(sortData?.size ?: -1)
        /**
         * Sort ids go through writeValue so that a null id survives the round trip.
         */
        sortData?.forEach { dest.writeValue(it.id); dest.writeString(it.name) }
        for (list in listOf(filters, categories)) {
            dest.writeInt(list?.size ?: -1)
            list?.forEach { dest.writeString(it.name); dest.writeInt(it.id) }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TabModel> {
        /**
         * A negative count yields null, so a written -1 restores a null list, and a count of zero
         * gives an empty list.
         */
        private fun <T> Parcel.readItems(item: Parcel.() -> T): List<T>? = readInt().takeIf { it >= 0 }?.let { n -> List(n) { item() } }

        private fun Parcel.readNameIds() = readItems { NameId(readString(), readInt()) }

        override fun createFromParcel(source: Parcel) = TabModel(source.readString(),
            source.readItems { Sort(readValue(null) as Int?, readString()) }, source.readNameIds(), source.readNameIds())

        override fun newArray(size: Int) = arrayOfNulls<TabModel>(size)
    }
}
