/*
 * Makes a reseller permission parcelable. writeToParcel writes the key and then the status, and
 * CREATOR reads them back in that same order, so the two sides must change together.
 */
package co.classplus.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable

/** One permission that a course's resellers have: its key, and 1 when granted. */
class ResellPermissionModel(val key: String, val status: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(status)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResellPermissionModel> {
            // A null key string read from the parcel becomes an empty string.
            override fun createFromParcel(source: Parcel) = ResellPermissionModel(source.readString() ?: "", source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<ResellPermissionModel>(size)
        }
    }
}
