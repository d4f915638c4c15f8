package co.classplus.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable

/** What a co-owner of a batch may do there; each permission is AppConstants.YesNo's value. */
class BatchCoownerSettings() : Parcelable {
    var attendancePermission: Int = 0
    var studentManagementPermission: Int = 0

    private constructor(parcel: Parcel) : this() {
        attendancePermission = parcel.readInt()
        studentManagementPermission = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(attendancePermission)
        parcel.writeInt(studentManagementPermission)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchCoownerSettings> {
            override fun createFromParcel(parcel: Parcel) = BatchCoownerSettings(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BatchCoownerSettings>(size)
        }
    }
}
