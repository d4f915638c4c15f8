/*
 * Carries what sharing a video needs across screens as a Parcelable: the share template, the
 * message built from it, and an optional card of title, key, app icon URL and org name.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order, or the
 * reader takes one field's value for another.
 */
package co.classplus.app.ui.common.appSharability.data

import android.os.Parcel
import android.os.Parcelable

/** What sharing a video offers: the template of its message, the message made from it, and the card's data. */
class AppSharingData() : Parcelable {
    var shareTemplate: String? = null
    var shareMessage: String? = null
    var templateData: TemplateData? = null

    class TemplateData {
        var title: String? = null
        var key: String? = null
        var appIconUrl: String? = null
        var orgName: String? = null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareTemplate)
        dest.writeString(shareMessage)
        val data = templateData
        // A presence flag: 0 means no card follows and 1 means its four strings follow, which lets
        // the reader leave templateData null.
        dest.writeInt(if (data == null) 0 else 1)
        data?.let { listOf(it.title, it.key, it.appIconUrl, it.orgName).forEach(dest::writeString) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppSharingData> {
            override fun createFromParcel(source: Parcel) = AppSharingData().apply {
                shareTemplate = source.readString()
                shareMessage = source.readString()
                if (source.readInt() == 1) templateData = TemplateData().apply {
                    title = source.readString(); key = source.readString(); appIconUrl = source.readString(); orgName = source.readString()
                }
            }

            override fun newArray(size: Int): Array<AppSharingData?> = arrayOfNulls(size)
        }
    }
}
