package co.classplus.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable

/** What a co-owner of a batch may do there; 1 (FlagValue.YES) grants. */
class BatchCoownerSettings(var studyMaterialPermission: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(studyMaterialPermission)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchCoownerSettings> {
            override fun createFromParcel(source: Parcel) = BatchCoownerSettings(source.readInt())
            override fun newArray(size: Int): Array<BatchCoownerSettings?> = arrayOfNulls(size)
        }
    }
}
