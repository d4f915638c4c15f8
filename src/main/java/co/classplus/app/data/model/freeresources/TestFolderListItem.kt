package co.classplus.app.data.model.freeresources

import android.os.Parcel
import android.os.Parcelable
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.Gson

/** A test or a folder of tests, as the free-test lists give it; a screen hands it to the next one. */
class TestFolderListItem : Parcelable {
    /**
     * A String id, unlike the Int ids elsewhere. Every field here is null until set.
     */
    var id: String? = null
    var name: String? = null
    /** "folder" for a folder; any other value is a test. */
    var type: String? = null
    var typeOfTest: Int? = null
    var folderCount: Int? = null
    var testCount: Int? = null
    var noOfAttempts: Int? = null
    var epochStartTime: Long? = null
    var epochEndTime: Long? = null
    var testPreview: DeeplinkItem? = null
    // as the free-test lists give it: the test's link, its stats and WhatsApp share, and for a
    // student the shared test's id and whether it is upcoming
    var testURL: String? = null
    var testStats: DeeplinkItem? = null
    var whatsappShare: DeeplinkItem? = null
    var sharedTestid: String? = null
    var testCategory: String? = null

    /**
     * Wraps each action so it arrives as an object holding a deeplink.
     */
    class DeeplinkItem {
        var deeplink: DeeplinkModel? = null
    }

    // Parcelled as its JSON, the form in which the backend sends it.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestFolderListItem> {
            // Mirrors writeToParcel by reading back one JSON string with Gson. Fields missing from
            // the JSON keep their defaults, here null.
            override fun createFromParcel(source: Parcel): TestFolderListItem = Gson().fromJson(source.readString(), TestFolderListItem::class.java)

            override fun newArray(size: Int): Array<TestFolderListItem?> = arrayOfNulls(size)
        }
    }
}
