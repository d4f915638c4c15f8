/*
 * Holds a batch's code, id, name and owner id and passes them between screens as a Parcelable.
 * writeToParcel writes the four fields in a fixed order, and CREATOR reads them back in that same
 * order. The two must stay in step, or values land in the wrong fields.
 */
package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A batch as screens hand it on: its code, id, name and the tutor who owns it. Java, because its
 * callers read the owner both as {@code ownerId} and as {@code getOwnerId()}.
 */
public class BatchBaseModel implements Parcelable {
    private String batchCode;
    private int batchId;
    /**
     * Starts empty rather than null. setName can still store null, but a batch read back from a
     * parcel never has a null name.
     */
    private String name = "";
    private int ownerId;

    public BatchBaseModel() {
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batchCode);
        dest.writeInt(batchId);
        dest.writeString(name);
        dest.writeInt(ownerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel source) {
            BatchBaseModel batch = new BatchBaseModel();
            batch.batchCode = source.readString();
            batch.batchId = source.readInt();
            String name = source.readString();
            // A null name read from the parcel becomes "", so a batch sent with a null name
            // arrives with an empty one.
            batch.name = name == null ? "" : name;
            batch.ownerId = source.readInt();
            return batch;
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };
}
