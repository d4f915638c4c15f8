/*
 * Holds a co-owner's four permission flags and parcels them. All four start at 0, so settings
 * built with no data grant none of the permissions.
 */
package co.classplus.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable

/** What a co-owner (faculty) of a batch may do in it; flags are 1 (yes) or 0 (no). */
class BatchCoownerSettings() : Parcelable {
    var resourceManagementPermission: Int = 0
    var studyMaterialPermission: Int = 0
    var attendancePermission: Int = 0
    var studentManagementPermission: Int = 0

    /**
     * The four ints are written in this order, and createFromParcel reads them in the same order;
     * a new flag must go at the same place in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resourceManagementPermission)
        dest.writeInt(studyMaterialPermission)
        dest.writeInt(attendancePermission)
        dest.writeInt(studentManagementPermission)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchCoownerSettings> {
            override fun createFromParcel(source: Parcel) = BatchCoownerSettings().apply {
                resourceManagementPermission = source.readInt()
                studyMaterialPermission = source.readInt()
                attendancePermission = source.readInt()
                studentManagementPermission = source.readInt()
            }

            override fun newArray(size: Int): Array<BatchCoownerSettings?> = arrayOfNulls(size)
        }
    }
}
