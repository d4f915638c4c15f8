/*
 * A Parcelable file record. writeToParcel writes the id and then four nullable strings, and
 * CREATOR reads them back in that same order to rebuild the object.
 */
package co.classplus.app.data.model.notices.history

import android.os.Parcel
import android.os.Parcelable

/** A file of a folder or a notice: its id, name, format (extension), storage id and link. */
class Attachment(var id: Int, var fileName: String?, var format: String?, var public_id: String?, var url: String?) : Parcelable {

    /**
     * The write order must match the reads in createFromParcel exactly. Reordering either side
     * would put values into the wrong fields when the object is unparcelled.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(fileName)
        dest.writeString(format)
        dest.writeString(public_id)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Attachment> {
            // Kotlin evaluates constructor arguments from left to right, so these reads follow the
            // write order: id, fileName, format, public_id, url.
            override fun createFromParcel(source: Parcel) =
                Attachment(source.readInt(), source.readString(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
        }
    }
}
