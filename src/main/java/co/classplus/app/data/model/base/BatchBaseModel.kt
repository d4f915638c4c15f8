package co.classplus.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

/** A batch as screens hand it on: its code, id, name and the tutor who owns it. */
open class BatchBaseModel() : Parcelable {
    var batchCode: String? = null
    var batchId: Int = 0
    var name: String = ""
    var ownerId: Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(batchCode)
        dest.writeInt(batchId)
        dest.writeString(name)
        dest.writeInt(ownerId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchBaseModel> {
            override fun createFromParcel(source: Parcel): BatchBaseModel = BatchBaseModel().apply {
                batchCode = source.readString()
                batchId = source.readInt()
                name = source.readString().orEmpty()
                ownerId = source.readInt()
            }

            override fun newArray(size: Int): Array<BatchBaseModel?> = arrayOfNulls(size)
        }
    }
}
