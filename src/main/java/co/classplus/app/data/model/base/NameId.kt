/*
 * Holds a choosable item's name, id and chosen state, gives name and id to Selectable, and parcels
 * all three. writeToParcel writes name, id, then isSelected as 1 or 0, and CREATOR reads them back
 * in that order.
 */
package co.classplus.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import co.classplus.app.ui.base.Selectable

/** An item that a list offers for choosing: its name and id, and whether it is chosen. */
class NameId(var name: String?, var id: Int) : Parcelable, Selectable {
    var isSelected = false

    override fun getItemId(): Int = id

    override fun getItemName(): String? = name

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(id)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NameId> {
            // isSelected is no constructor argument, so it is set after construction from the
            // third int; only 1 means chosen.
            override fun createFromParcel(source: Parcel): NameId =
                NameId(source.readString(), source.readInt()).apply { isSelected = source.readInt() == 1 }

            override fun newArray(size: Int): Array<NameId?> = arrayOfNulls(size)
        }
    }
}
