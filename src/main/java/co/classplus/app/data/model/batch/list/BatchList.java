package co.classplus.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/** A batch as its screens hold it: the tutor who owns it. */
public class BatchList implements Parcelable {
    private int ownerId;

    public BatchList(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ownerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchList> CREATOR = new Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel source) {
            return new BatchList(source.readInt());
        }

        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };
}
